/*
 * Binds a ReceiveTaskInfo onto a task-detail view tree. The constructor collects every view by its
 * binding index. setTaskInfo stores the task, starts observing it and schedules a rebind, and
 * onTaskInfoChanged turns the task's property notifications into bits in mDirtyFlags.
 * executeBindings takes and clears that mask under the lock, then writes only the groups whose
 * bits are set: the texts, the two distance widgets and the visibility of modifyLayout. Bit 64
 * (invalidateAll) and bit 1 (a new task) refresh every group; bits 4 to 32 each refresh one group.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.binding.ReceiveBindingAdapter;
import com.ixvoro.android.delivery.ui.widget.DynamicHorizontalView;

public class ReceiveTaskDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds = new SparseIntArray();
    /**
     * Pending-change mask guarded by synchronized(this). Bit 1 marks a new or wholly changed task,
     * bits 4, 8, 16 and 32 mark single task properties, and 64 requests a full pass. It starts
     * with every bit set until the constructor's invalidateAll replaces it with 64.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private String searchKeyword;
    /**
     * Task being shown; may be null, in which case every text binds to null and both distances
     * bind to 0.0.
     */
    @Nullable
    private ReceiveTaskInfo taskInfo;
    @NonNull
    public final View baseLine;
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView delayTime;
    @NonNull
    public final TextView distance;
    @NonNull
    public final ImageView modifyButton;
    @NonNull
    public final RelativeLayout receiverLayout;
    @NonNull
    public final TextView shippingAddress;
    @NonNull
    public final TextView consignee;
    @NonNull
    public final TextView consigneeMobile;
    @NonNull
    public final ImageView receiverPicture;
    @NonNull
    public final RelativeLayout senderLayout;
    @NonNull
    public final TextView address;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView mobile;
    @NonNull
    public final ImageView senderPicture;
    @NonNull
    public final DynamicHorizontalView trackingView;
    @NonNull
    public final LinearLayout modifyLayout;
    @NonNull
    public final TextView quickOrder;
    @NonNull
    public final TextView trackingTitle;
    @NonNull
    public final TextView billCode;
    @NonNull
    public final TextView wayBillTitle;
    @NonNull
    public final TextView weight;
    @NonNull
    public final LinearLayout weightLayout;

    /**
     * Reserves one observable slot, slot 0, for the task. mapBindings fills 24 entries: indices 0
     * to 11 are views carrying binding tags in the layout, whose tags are cleared here, and 12 to
     * 23 are plain views found through the ids in sparseIds. The final invalidateAll makes the
     * first executeBindings run every group.
     */
    public ReceiveTaskDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 24, includedLayouts, sparseIds);
        this.baseLine = (View)bindings[13];
        this.checkbox = (CheckBox)bindings[12];
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.delayTime = (TextView)bindings[15];
        this.distance = (TextView)bindings[4];
        this.distance.setTag((Object)null);
        this.modifyButton = (ImageView)bindings[19];
        this.receiverLayout = (RelativeLayout)bindings[22];
        this.shippingAddress = (TextView)bindings[11];
        this.shippingAddress.setTag((Object)null);
        this.consignee = (TextView)bindings[9];
        this.consignee.setTag((Object)null);
        this.consigneeMobile = (TextView)bindings[10];
        this.consigneeMobile.setTag((Object)null);
        this.receiverPicture = (ImageView)bindings[23];
        this.senderLayout = (RelativeLayout)bindings[20];
        this.address = (TextView)bindings[8];
        this.address.setTag((Object)null);
        this.name = (TextView)bindings[6];
        this.name.setTag((Object)null);
        this.mobile = (TextView)bindings[7];
        this.mobile.setTag((Object)null);
        this.senderPicture = (ImageView)bindings[21];
        this.trackingView = (DynamicHorizontalView)bindings[1];
        this.trackingView.setTag((Object)null);
        this.modifyLayout = (LinearLayout)bindings[3];
        this.modifyLayout.setTag((Object)null);
        this.quickOrder = (TextView)bindings[5];
        this.quickOrder.setTag((Object)null);
        this.trackingTitle = (TextView)bindings[16];
        this.billCode = (TextView)bindings[2];
        this.billCode.setTag((Object)null);
        this.wayBillTitle = (TextView)bindings[14];
        this.weight = (TextView)bindings[18];
        this.weightLayout = (LinearLayout)bindings[17];
        // Attaches this binding to root so it can later be looked up from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any finer bits are replaced; 64 alone passes every mask
            // test in executeBindings.
            mDirtyFlags = 64L;
        }

        // Schedules executeBindings for a later frame instead of running it now, so several
        // changes are batched into one pass.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any change until executeBindings clears the mask.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.setSearchKeyword((String)variable);
        } else if (2 == variableId) {
            this.setTaskInfo((ReceiveTaskInfo)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setSearchKeyword(@Nullable String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setTaskInfo(@Nullable ReceiveTaskInfo taskInfo) {
        // Moves the slot-0 listener from the previous task to this one, so the new task's property
        // changes reach onFieldChange.
        this.updateRegistration(0, taskInfo);
        this.taskInfo = taskInfo;
        synchronized(this) {
            // Bit 1 by itself is enough to refresh every group, because each mask tested in
            // executeBindings includes it.
            mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onTaskInfoChanged((ReceiveTaskInfo)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps each task property id to a dirty bit: 0 (whole object) to 1, 8 to 4, 3 to 8, 5 to 16
     * and 7 to 32. For example, fieldId 3 sets bit 8, which passes only the 73 mask, so only
     * billCode is rewritten. Unlisted ids return false and cause no rebind.
     */
    private boolean onTaskInfoChanged(ReceiveTaskInfo object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == 3) {
            synchronized(this) {
                mDirtyFlags |= 8L;
                return true;
            }
        } else if (fieldId == 5) {
            synchronized(this) {
                mDirtyFlags |= 16L;
                return true;
            }
        } else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 32L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // These defaults remain when taskInfo is null. Values for groups whose bit is clear are
        // never written to views.
        int infoLayoutVisibility = 0;
        double taskDistance = 0.0D;
        double distance = 0.0D;
        String address = null;
        String shippingAddress = null;
        String quickOrder = null;
        String consigneeMobile = null;
        String consignee = null;
        String name = null;
        String billCode = null;
        String statusCode = null;
        String mobile = null;
        ReceiveTaskInfo taskInfo = this.taskInfo;
        // 125 is 1|4|8|16|32|64, the union of every bit; when none is set, nothing is read from
        // the task.
        if ((dirtyFlags & 125L) != 0L) {
            boolean showInfo;
            // 65 is 64|1: the plain fields and statusCode are re-read only on a full pass or a new
            // task, never on a single property notification.
            if ((dirtyFlags & 65L) != 0L) {
                if (taskInfo != null) {
                    address = taskInfo.address;
                    consigneeMobile = taskInfo.consigneeMobile;
                    mobile = taskInfo.mobile;
                    consignee = taskInfo.consignee;
                    shippingAddress = taskInfo.shippingAddress;
                    statusCode = taskInfo.statusCode;
                    name = taskInfo.name;
                }

                // showInfo is false only when statusCode equals "08" ignoring case. A null task
                // leaves statusCode null, so showInfo is true.
                showInfo = statusCode == null || !statusCode.equalsIgnoreCase("08");
                if ((dirtyFlags & 65L) != 0L) {
                    if (showInfo) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // When showInfo is true, modifyLayout gets 8 (View.GONE). For status 08 it keeps 0
                // (View.VISIBLE).
                if (showInfo) {
                    infoLayoutVisibility = 8;
                }
            }

            // 69 is 64|4|1, so task property 8 refreshes the sender-to-receiver distance.
            if ((dirtyFlags & 69L) != 0L && taskInfo != null) {
                distance = taskInfo.getSenderToReceiverDistance();
            }

            // 73 is 64|8|1, so property 3 refreshes the bill code.
            if ((dirtyFlags & 73L) != 0L && taskInfo != null) {
                billCode = taskInfo.getBillCode();
            }

            // 97 is 64|32|1, so property 7 refreshes the quick order.
            if ((dirtyFlags & 97L) != 0L && taskInfo != null) {
                quickOrder = taskInfo.getQuickOrder();
            }

            // 81 is 64|16|1, so property 5 refreshes the distance text.
            if ((dirtyFlags & 81L) != 0L && taskInfo != null) {
                taskDistance = taskInfo.getDistance();
            }
        }

        if ((dirtyFlags & 81L) != 0L) {
            // How the number is formatted is left to ReceiveBindingAdapter.bindDistance.
            ReceiveBindingAdapter.bindDistance(this.distance, taskDistance);
        }

        if ((dirtyFlags & 65L) != 0L) {
            TextViewBindingAdapter.setText(this.shippingAddress, shippingAddress);
            TextViewBindingAdapter.setText(this.consignee, consignee);
            TextViewBindingAdapter.setText(this.consigneeMobile, consigneeMobile);
            TextViewBindingAdapter.setText(this.address, address);
            TextViewBindingAdapter.setText(this.name, name);
            TextViewBindingAdapter.setText(this.mobile, mobile);
            // Applies the visibility chosen in the 65 branch, so it is written only together with
            // the fields read there.
            this.modifyLayout.setVisibility(infoLayoutVisibility);
        }

        if ((dirtyFlags & 69L) != 0L) {
            // Passes the whole task together with the distance; the task may be null here.
            ReceiveBindingAdapter.bindSenderToReceiverDistance(this.trackingView, distance, taskInfo);
        }

        if ((dirtyFlags & 97L) != 0L) {
            TextViewBindingAdapter.setText(this.quickOrder, quickOrder);
        }

        if ((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.billCode, billCode);
        }

    }

    static {
        // Maps views that have no binding expressions to array slots 12 to 23 by id.
        // includedLayouts stays null because no included layouts are tracked.
        sparseIds.put(R.id.checkbox, 12);
        sparseIds.put(R.id.base_line, 13);
        sparseIds.put(R.id.way_bill_title, 14);
        sparseIds.put(R.id.delay_time, 15);
        sparseIds.put(R.id.tracking_title, 16);
        sparseIds.put(R.id.weight_text, 17);
        sparseIds.put(R.id.weight, 18);
        sparseIds.put(R.id.modify_btn, 19);
        sparseIds.put(R.id.sender, 20);
        sparseIds.put(R.id.sender_pic, 21);
        sparseIds.put(R.id.receiver, 22);
        sparseIds.put(R.id.receiver_pic, 23);
        includedLayouts = null;
    }
}
