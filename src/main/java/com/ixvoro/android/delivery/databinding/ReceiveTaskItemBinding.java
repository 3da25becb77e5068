/*
 * Binds a ReceiveTaskInfo onto a task list-item view tree rooted in a ScrollView. setTaskInfo
 * stores and observes the task, and onTaskInfoChanged maps the task's property notifications to
 * bits in mDirtyFlags. executeBindings consumes those bits to update the texts, the weight label
 * and the distance, and to set the visibility of callIcon and infoLayout. Bit 64 (invalidateAll)
 * and bit 1 (a new task) refresh everything; bits 2 to 32 each refresh one group. All dirty state
 * lives in mDirtyFlags under synchronized(this).
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.binding.ReceiveBindingAdapter;

public class ReceiveTaskItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds = new SparseIntArray();
    /**
     * Bit 1 marks a new task, bits 2, 4, 8, 16 and 32 mark single task properties, and 64 marks a
     * full pass. It starts all set until the constructor's invalidateAll sets it to 64.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private ReceiveTaskInfo taskInfo;
    @NonNull
    public final TextView billCode;
    @NonNull
    public final TextView billCodeStatus;
    @NonNull
    public final Button bindQuickCode;
    @NonNull
    public final Button collect;
    @NonNull
    public final ImageView callIcon;
    @NonNull
    public final Button directButton;
    @NonNull
    public final TextView distance;
    @NonNull
    public final TextView hasDirect;
    @NonNull
    public final TextView hasPaid;
    @NonNull
    public final TextView insurePrice;
    @NonNull
    private final ScrollView scrollRoot;
    @NonNull
    private final LinearLayout infoLayout;
    @NonNull
    public final TextView logisticId;
    @NonNull
    public final TextView createdTime;
    @NonNull
    public final Button payButton;
    @NonNull
    public final ImageView printerIcon;
    @NonNull
    public final TextView quickOrder;
    @NonNull
    public final Button realNameButton;
    @NonNull
    public final Button receiveFailedButton;
    @NonNull
    public final TextView receiverAddress;
    @NonNull
    public final TextView consigneeMobile;
    @NonNull
    public final TextView consignee;
    @NonNull
    public final TextView remark;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView senderAddress;
    @NonNull
    public final TextView mobile;
    @NonNull
    public final TextView weight;
    @NonNull
    public final ImageView weightModifyIcon;

    /**
     * Reserves one observable slot for the task. mapBindings fills 28 entries: 0 to 13 are views
     * with binding tags, which are cleared here, and 14 to 27 are found through the ids in
     * sparseIds. invalidateAll at the end makes the first pass refresh every group.
     */
    public ReceiveTaskItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 28, includedLayouts, sparseIds);
        this.billCode = (TextView)bindings[2];
        this.billCode.setTag((Object)null);
        this.billCodeStatus = (TextView)bindings[16];
        this.bindQuickCode = (Button)bindings[17];
        this.collect = (Button)bindings[27];
        this.callIcon = (ImageView)bindings[9];
        this.callIcon.setTag((Object)null);
        this.directButton = (Button)bindings[23];
        this.distance = (TextView)bindings[12];
        this.distance.setTag((Object)null);
        this.hasDirect = (TextView)bindings[24];
        this.hasPaid = (TextView)bindings[14];
        this.insurePrice = (TextView)bindings[19];
        this.scrollRoot = (ScrollView)bindings[0];
        this.scrollRoot.setTag((Object)null);
        this.infoLayout = (LinearLayout)bindings[13];
        this.infoLayout.setTag((Object)null);
        this.logisticId = (TextView)bindings[1];
        this.logisticId.setTag((Object)null);
        this.createdTime = (TextView)bindings[4];
        this.createdTime.setTag((Object)null);
        this.payButton = (Button)bindings[26];
        this.printerIcon = (ImageView)bindings[15];
        this.quickOrder = (TextView)bindings[3];
        this.quickOrder.setTag((Object)null);
        this.realNameButton = (Button)bindings[20];
        this.receiveFailedButton = (Button)bindings[25];
        this.receiverAddress = (TextView)bindings[22];
        this.consigneeMobile = (TextView)bindings[11];
        this.consigneeMobile.setTag((Object)null);
        this.consignee = (TextView)bindings[10];
        this.consignee.setTag((Object)null);
        this.remark = (TextView)bindings[6];
        this.remark.setTag((Object)null);
        this.name = (TextView)bindings[7];
        this.name.setTag((Object)null);
        this.senderAddress = (TextView)bindings[21];
        this.mobile = (TextView)bindings[8];
        this.mobile.setTag((Object)null);
        this.weight = (TextView)bindings[5];
        this.weight.setTag((Object)null);
        this.weightModifyIcon = (ImageView)bindings[18];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any finer bits with 64, which passes every mask test in executeBindings.
            mDirtyFlags = 64L;
        }

        // Defers executeBindings to a later frame so that several changes share one pass.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            this.setTaskInfo((ReceiveTaskInfo)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setTaskInfo(@Nullable ReceiveTaskInfo taskInfo) {
        // Moves the slot-0 listener to the new task so its property changes arrive in
        // onFieldChange.
        this.updateRegistration(0, taskInfo);
        this.taskInfo = taskInfo;
        synchronized(this) {
            // Bit 1 is part of every mask in executeBindings, so a new task refreshes all views.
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
     * Maps property ids to bits: 0 to 1, 3 to 2, 7 to 4, 4 to 8, 9 to 16 and 8 to 32. For example,
     * a notification with id 9 sets bit 16, which only the 81 mask tests, so only the weight text
     * is rewritten. Other ids return false.
     */
    private boolean onTaskInfoChanged(ReceiveTaskInfo object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 3) {
            synchronized(this) {
                mDirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == 4) {
            synchronized(this) {
                mDirtyFlags |= 8L;
                return true;
            }
        } else if (fieldId == 9) {
            synchronized(this) {
                mDirtyFlags |= 16L;
                return true;
            }
        } else if (fieldId == 8) {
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

        double senderToReceiverDistance = 0.0D;
        String remark = null;
        String consigneeMobile = null;
        String mobile = null;
        String weightVal = null;
        String createdTime = null;
        String consignee = null;
        String name = null;
        String billCode = null;
        String statusCode = null;
        String logisticId = null;
        String quickOrder = null;
        ReceiveTaskInfo taskInfo = this.taskInfo;
        // Texts actually written to the two phone fields, derived from the raw numbers.
        String mobileInfo = null;
        String consigneeMobileInfo = null;
        boolean mobileEmpty = false;
        boolean consigneeMobileEmpty = false;
        int callIconVisibility = 0;
        int infoLayoutVisibility = 0;
        // 127 is 1|2|4|8|16|32|64, every bit this class sets itself.
        if ((dirtyFlags & 127L) != 0L) {
            // 97 is 64|32|1, so property 8 refreshes the sender-to-receiver distance.
            if ((dirtyFlags & 97L) != 0L && taskInfo != null) {
                senderToReceiverDistance = taskInfo.getSenderToReceiverDistance();
            }

            // 65 is 64|1: the raw fields, the phone checks and the status are re-read only on a
            // full pass or a new task.
            if ((dirtyFlags & 65L) != 0L) {
                if (taskInfo != null) {
                    remark = taskInfo.remark;
                    consigneeMobile = taskInfo.consigneeMobile;
                    mobile = taskInfo.mobile;
                    consignee = taskInfo.consignee;
                    statusCode = taskInfo.statusCode;
                    name = taskInfo.name;
                    logisticId = taskInfo.logisticId;
                }

                // A null number counts as not empty, so consigneeMobileEmpty stays false.
                if (consigneeMobile != null) {
                    consigneeMobileEmpty = consigneeMobile.isEmpty();
                }

                if ((dirtyFlags & 65L) != 0L) {
                    if (consigneeMobileEmpty) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // As above, a null mobile leaves mobileEmpty false.
                if (mobile != null) {
                    mobileEmpty = mobile.isEmpty();
                }

                if ((dirtyFlags & 65L) != 0L) {
                    if (mobileEmpty) {
                        dirtyFlags |= 1024L;
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 512L;
                        dirtyFlags |= 2048L;
                    }
                }

                // The comparison ignores case, and a null status counts as not "08".
                boolean statusEquals08 = false;
                if (statusCode != null) {
                    statusEquals08 = statusCode.equalsIgnoreCase("08");
                }

                // An empty sender mobile hides the call icon with 8 (View.GONE). A null or
                // non-empty mobile keeps it at 0 (View.VISIBLE).
                if (mobileEmpty) {
                    callIconVisibility = 8;
                } else {
                    callIconVisibility = 0;
                }

                boolean showInfo = !statusEquals08;
                if ((dirtyFlags & 65L) != 0L) {
                    if (showInfo) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }

                // infoLayout is visible only for status 08; any other status, null included, hides
                // it.
                if (showInfo) {
                    infoLayoutVisibility = 8;
                } else {
                    infoLayoutVisibility = 0;
                }
            }

            // 81 is 64|16|1, so property 9 refreshes the weight. The label is String.valueOf of
            // the double plus "kg": 1.5 gives "1.5kg", 2 gives "2.0kg", and a null task gives
            // "0.0kg".
            if ((dirtyFlags & 81L) != 0L) {
                double weightValue = 0.0D;
                if (taskInfo != null) {
                    weightValue = taskInfo.getWeight();
                }

                weightVal = String.valueOf(weightValue) + "kg";
            }

            // 73 is 64|8|1, so property 4 refreshes the created time.
            if ((dirtyFlags & 73L) != 0L && taskInfo != null) {
                createdTime = taskInfo.getCreatedTime();
            }

            // 67 is 64|2|1, so property 3 refreshes the bill code.
            if ((dirtyFlags & 67L) != 0L && taskInfo != null) {
                billCode = taskInfo.getBillCode();
            }

            // 69 is 64|4|1, so property 7 refreshes the quick order.
            if ((dirtyFlags & 69L) != 0L && taskInfo != null) {
                quickOrder = taskInfo.getQuickOrder();
            }
        }

        // An empty number is written as an empty string; any other value, null included, is passed
        // through unchanged.
        if ((dirtyFlags & 65L) != 0L) {
            if (consigneeMobileEmpty) {
                consigneeMobileInfo = "";
            } else {
                consigneeMobileInfo = consigneeMobile;
            }

            if (mobileEmpty) {
                mobileInfo = "";
            } else {
                mobileInfo = mobile;
            }
        }

        if ((dirtyFlags & 67L) != 0L) {
            TextViewBindingAdapter.setText(this.billCode, billCode);
        }

        // Every view in this group uses values computed in the 65 branch above, so they are
        // written together.
        if ((dirtyFlags & 65L) != 0L) {
            this.callIcon.setVisibility(callIconVisibility);
            this.infoLayout.setVisibility(infoLayoutVisibility);
            TextViewBindingAdapter.setText(this.logisticId, logisticId);
            TextViewBindingAdapter.setText(this.consigneeMobile, consigneeMobileInfo);
            TextViewBindingAdapter.setText(this.consignee, consignee);
            TextViewBindingAdapter.setText(this.remark, remark);
            TextViewBindingAdapter.setText(this.name, name);
            TextViewBindingAdapter.setText(this.mobile, mobileInfo);
        }

        if ((dirtyFlags & 97L) != 0L) {
            // The distance text shows getSenderToReceiverDistance, read under the 97 mask.
            ReceiveBindingAdapter.bindDistance(this.distance, senderToReceiverDistance);
        }

        if ((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.createdTime, createdTime);
        }

        if ((dirtyFlags & 69L) != 0L) {
            TextViewBindingAdapter.setText(this.quickOrder, quickOrder);
        }

        if ((dirtyFlags & 81L) != 0L) {
            TextViewBindingAdapter.setText(this.weight, weightVal);
        }

    }

    static {
        // Maps views without binding expressions to slots 14 to 27 by id. No included layouts are
        // tracked.
        sparseIds.put(R.id.has_paid, 14);
        sparseIds.put(R.id.printer_btn, 15);
        sparseIds.put(R.id.bill_code_status, 16);
        sparseIds.put(R.id.bind_quick_code, 17);
        sparseIds.put(R.id.weith_modify_btn, 18);
        sparseIds.put(R.id.insure_price, 19);
        sparseIds.put(R.id.real_name_btn, 20);
        sparseIds.put(R.id.sender_addr, 21);
        sparseIds.put(R.id.receiver_addr, 22);
        sparseIds.put(R.id.direct_btn, 23);
        sparseIds.put(R.id.has_direct, 24);
        sparseIds.put(R.id.receive_failed, 25);
        sparseIds.put(R.id.pay_btn, 26);
        sparseIds.put(R.id.collect, 27);
        includedLayouts = null;
    }
}
