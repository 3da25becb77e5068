/*
 * Feeds a RecyclerView with one flat list that holds three kinds of row. Entries with a non-empty
 * orderId are recharge rows, other entries are month titles, and the last position is the
 * load-more footer. Pages arrive through addData, which swaps the old footer for the new batch.
 * setState changes the footer's mode and rebinds only that position. getItemViewType picks the
 * layout and onBindViewHolder casts the holder's binding to the matching binding class, so the two
 * must classify each position the same way.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ProgressTextBinding;
import com.ixvoro.android.delivery.databinding.RechargeItemBinding;
import com.ixvoro.android.delivery.databinding.TypeTextBinding;
import com.ixvoro.android.delivery.model.RechargeInfo;
import com.ixvoro.android.delivery.ui.base.adapter.BindingHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Footer modes read by the private setState(binding); any other value makes binding the footer
     * throw AssertionError.
     */
    public static final int STATE_LOADING = 10;
    public static final int STATE_ADD = 20;
    public static final int STATE_ENDLESS = 30;
    public static final int STATE_FAILED = 40;

    /**
     * Starts in STATE_ADD, so the footer shows the load-more text until another state is set.
     */
    private int state = STATE_ADD;

    private Activity activity;
    private List<RechargeInfo> rechargeInfoList;

    RecyclerViewAdapter(Activity activity) {
        this.activity = activity;
        rechargeInfoList = new ArrayList<>();
    }

    public void setState(int state) {
        this.state = state;
        // Only the last position is notified because the footer is the last entry; with an empty
        // list nothing is refreshed and the stored state is applied at the next bind.
        if (rechargeInfoList.size() != 0) {
            notifyItemChanged(rechargeInfoList.size() - 1);
        }
    }

    public int getState() {
        return state;
    }

    public void clean() {
        // Clears in place, so the list object returned by getList is emptied too.
        rechargeInfoList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<RechargeInfo> rechargeInfoList) {
        // Null or empty batches change nothing, not even the footer.
        if (rechargeInfoList == null || rechargeInfoList.size() == 0) return;

        int index = this.rechargeInfoList.size();
        if (index == 0) {
            // On the first batch the adapter keeps the caller's list object itself, so later
            // appends and clean() change that same list.
            this.rechargeInfoList = rechargeInfoList;
            notifyDataSetChanged();
        } else {
            // The current last entry is the footer; it is dropped so the new batch, whose own last
            // entry becomes the footer, follows the data. Example: 5 entries and a batch of 3
            // remove position 4, leave 4, append to 7, and report 3 insertions starting at
            // position 4.
            this.rechargeInfoList.remove(index-1);
            notifyItemRemoved(index-1);
            this.rechargeInfoList.addAll(rechargeInfoList);
            notifyItemRangeInserted(index-1, rechargeInfoList.size());
        }
    }

    public List<RechargeInfo> getList() {
        // Returns the live list rather than a copy; changing it without a notify call leaves the
        // RecyclerView out of step.
        return rechargeInfoList;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BindingHolder holder = null;
        // Each view type maps to one layout, and the binding class generated from that layout is
        // what onBindViewHolder casts to.
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                holder = BindingHolder.create(viewGroup, R.layout.recharge_bill_title_item);
                break;
            case VIEW_TYPE_ITEM:
                holder = BindingHolder.create(viewGroup, R.layout.recharge_bill_detail_item);
                break;
            case VIEW_TYPE_FOOTER:
                holder = BindingHolder.create(viewGroup, R.layout.recharge_bill_footer_item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final RechargeInfo rechargeInfo = rechargeInfoList.get(position);
        // A non-empty orderId is tested first, so such an entry binds as a recharge row even at
        // the last position; getItemViewType always makes the last position the footer, so the
        // last entry needs an empty orderId for the cast to match.
        if (!TextUtils.isEmpty(rechargeInfo.orderId)) {
            RechargeItemBinding rechargeItemBinding = (RechargeItemBinding) ((BindingHolder) viewHolder).getBinding();
            rechargeItemBinding.rechargeTime.setText("" + rechargeInfo.rechargeTime.toString("yyyy-MM-dd HH:mm:ss"));
            rechargeItemBinding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens the detail screen for that row's orderId, captured
                    // through the final local.
                    new RechargeDetailViewModel()
                            .setBillCode(rechargeInfo.orderId)
                            .show(activity);
                }
            });
            rechargeItemBinding.rechargeState.setText(rechargeInfo.rechargeState);
            // Pattern 0.00 always gives two decimals, e.g. 12.5 becomes 12.50 and 3 becomes 3.00.
            DecimalFormat df = new DecimalFormat("0.00");
            rechargeItemBinding.rechargePrice.setText(df.format(rechargeInfo.rechargeAmount));
            // A switch on a String throws NullPointerException when dealType is null; values not
            // listed leave the icon and type text as they were.
            switch (rechargeInfo.dealType) {
                case "ALIONLINE":
                    rechargeItemBinding.iconView.setBackgroundResource(R.drawable.ic_alipay);
                    rechargeItemBinding.rechargeType.setText("");
                    break;
                case "WXONLINE":
                    rechargeItemBinding.iconView.setBackgroundResource(R.drawable.icon_appwx_logo);
                    rechargeItemBinding.rechargeType.setText("");
                    break;
                case "ALIAPP":
                    rechargeItemBinding.iconView.setBackgroundResource(R.drawable.ic_alipay);
                    rechargeItemBinding.rechargeType.setText("");
                    break;
                case "ALIBAR":
                    rechargeItemBinding.iconView.setBackgroundResource(R.drawable.ic_alipay);
                    rechargeItemBinding.rechargeType.setText("");
                    break;
                case "WXBAR":
                    rechargeItemBinding.iconView.setBackgroundResource(R.drawable.icon_appwx_logo);
                    rechargeItemBinding.rechargeType.setText("");
                    break;
            }
        } else if(position == rechargeInfoList.size() - 1) {
            // Empty orderId at the last position marks the footer, which takes the current load
            // state.
            ProgressTextBinding binding = (ProgressTextBinding) ((BindingHolder) viewHolder).getBinding();
            setState(binding);
        } else {
            TypeTextBinding typeTextBinding = (TypeTextBinding) ((BindingHolder) viewHolder).getBinding();
            // The month is not zero-padded, so month 3 shows as the year followed by -3.
            typeTextBinding.typeText.setText(rechargeInfo.rechargeTime.getYear() + "-" + rechargeInfo.rechargeTime.getMonthOfYear());
        }
    }

    private void setState(ProgressTextBinding binding) {
        // Only STATE_FAILED makes the text clickable; STATE_LOADING hides the text and shows the
        // progress bar instead.
        switch (state) {
            case STATE_LOADING:
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.tvText.setVisibility(View.INVISIBLE);
                binding.tvText.setText("");
                binding.tvText.setClickable(false);
                break;

            case STATE_ADD:
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.tvText.setVisibility(View.VISIBLE);
                binding.tvText.setText("加载更多数据");
                binding.tvText.setClickable(false);
                break;

            case STATE_ENDLESS:
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.tvText.setVisibility(View.VISIBLE);
                binding.tvText.setText("没有更多数据了");
                binding.tvText.setClickable(false);
                break;

            case STATE_FAILED:
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.tvText.setVisibility(View.VISIBLE);
                binding.tvText.setText("");
                binding.tvText.setClickable(true);
                break;

            default:
                // Raised at bind time, not when setState(int) stores the unknown value.
                throw new AssertionError("Unknown load more state.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Title means an empty orderId anywhere but the end, footer means the last position
        // whatever its orderId, and item covers everything else.
        if(TextUtils.isEmpty(rechargeInfoList.get(position).orderId) && rechargeInfoList.size() - 1 != position) {
            return VIEW_TYPE_TITLE;
        } else if(rechargeInfoList.size() - 1 == position) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return rechargeInfoList == null ? 0 : rechargeInfoList.size();
    }
}
