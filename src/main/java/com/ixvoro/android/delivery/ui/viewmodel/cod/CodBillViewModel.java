/*
 * Shows a paged list of collected-payment records for the current user and site. getData asks for
 * page + 1, appends any returned rows and then advances page. An empty page sets noMore, which
 * stops the scroll listener from loading more when scrolling stops near the end. Each row shows
 * the payment channel icon, status, amount and reference fields. Tapping a row toggles a detail
 * panel and scrolls it into view when the row is near the bottom. The expansion state is kept on
 * each CodPaymentInfo, so recycled rows redraw it correctly.
 */
package com.ixvoro.android.delivery.ui.viewmodel.cod;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ListBinding;
import com.ixvoro.android.delivery.databinding.PaymentItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.cod.CodPaymentInfo;
import com.ixvoro.android.delivery.model.cod.CodPaymentListReq;
import com.ixvoro.android.delivery.model.cod.CodPaymentListResponse;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.List;
import java.util.Locale;

public class CodBillViewModel
        extends ViewModel<ListBinding> {

    private static final String TAG = "代收货款记录";

    /**
     * Number of pages loaded so far. It advances only on a non-empty reply, so a failed request
     * retries the same page next time.
     */
    private int page = 0;
    /**
     * Set once the server returns an empty page, and never cleared here.
     */
    private boolean noMore = false;
    /**
     * Shared by the scroll listener and the row-expansion scroll in onItemClick.
     */
    LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cod_bill_view);
        setTitle(TAG);
        setHasOptionsMenu(true);
        initView();
    }

    private void initView() {
        mBinding.recyclerView.setAdapter(bindingAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mBinding.recyclerView.setLayoutManager(linearLayoutManager);
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getContext()));
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example with 20 items: a last visible position of 17 gives 20 > 20, which is
                // false. Position 18 gives 21 > 20, so the next page loads.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 滚动停止时
                    // 最后可见项的position+3大于条目总数时提前加载下一页
                    if (lastVisibleItemPosition + 3 > linearLayoutManager.getItemCount() && !noMore) {
                        getData();
                    }
                }
            }
        });
        getData();
    }

    /**
     * 获取代收货款列表
     */
    private void getData() {
        CodPaymentListReq req = new CodPaymentListReq();
        // Server pages start at 1, so the first call asks for page 1.
        req.currentpage = page + 1;
        req.usercode = UserSession.getUserCode();
        req.sitecode = UserSession.getSiteCode();
        showLoadingDialog("正在加载中....");
        addSubscribe(ApiRequest.getCodPaymentList(req).requestAsync(new ApiRequest.ResultCallback<CodPaymentListResponse>() {
            @Override
            public void onResult(ApiRequest<CodPaymentListResponse> apiResult) {
                dismissLoadingDialog();
                // A transport failure shows the request's error message. A reply with success
                // false shows the server's errormessage. Only a successful reply with rows changes
                // the list.
                if (apiResult.isSuccessful() && apiResult.getResult() != null) {
                    if (!apiResult.getResult().success) {
                        UiHelper.showToast(apiResult.getResult().errormessage);
                        return;
                    }
                    List<CodPaymentInfo> infoList = apiResult.getResult().infolist;
                    if (infoList != null && !infoList.isEmpty()) {
                        page++;
                        mBinding.tvEmpty.setVisibility(View.GONE);
                        mBinding.recyclerView.setVisibility(View.VISIBLE);
                        // Appends to the rows already shown, so earlier pages stay in the list.
                        bindingAdapter.addDataList(infoList);
                    } else {
                        // A null or empty list ends paging for good. The empty view's visibility
                        // is left as it was.
                        noMore = true;
                        toast("没有更多了");
                    }
                } else {
                    UiHelper.showToast(apiResult.getErrorMessage());
                }
            }
        }));
    }

    BindingAdapter bindingAdapter = new BindingAdapter<PaymentItemBinding>(R.layout.cod_bill_item) {
        @Override
        public void onBindView(PaymentItemBinding binder, int position) {
            CodPaymentInfo codPaymentInfo = (CodPaymentInfo) getItem(position);
            // Any channel code other than the two matched clears the icon, so a recycled row does
            // not keep an old logo.
            if (TextUtils.equals(codPaymentInfo.dealtype, "WXBAR")) {
                binder.ivDealType.setImageResource(R.drawable.icon_appwx_logo);
            } else if (TextUtils.equals(codPaymentInfo.dealtype, "ALIBAR")) {
                binder.ivDealType.setImageResource(R.drawable.ic_alipay_logo);
            } else {
                binder.ivDealType.setImageDrawable(null);
            }
            // Only status code 1 counts as paid. Every other value shows as pending in red.
            if (codPaymentInfo.paymentstatuscode == 1) {//收款成功
                binder.tvStatus.setText("收款成功");
                binder.tvStatus.setTextColor(Color.parseColor("#1da261"));
            } else {
                binder.tvStatus.setText("待支付");
                binder.tvStatus.setTextColor(Color.RED);
            }
            // Example: an amount of 12.5 is shown as "12.50". The fixed locale keeps the decimal
            // point independent of device settings.
            binder.tvPaymentAmount.setText(String.format(Locale.CHINA, "%.2f", codPaymentInfo.paymentamount));
            // A null payment time leaves only the label.
            binder.tvPaymentTime.setText(String.format(Locale.CHINA, "收款时间：%s", codPaymentInfo.paymenttime == null ? "" : codPaymentInfo.paymenttime.toString("yyyy-MM-dd HH:mm:ss")));
            binder.tvBillCode.setText(String.format(Locale.CHINA, "运单号:%s", codPaymentInfo.billcode));
            binder.tvPaymentId.setText(String.format(Locale.CHINA, "订单编号:%s", codPaymentInfo.paymentid));
            binder.tvPaymentNo.setText(String.format(Locale.CHINA, "交易流水号:%s", codPaymentInfo.paymentno));
            // Re-applies the stored expansion state, because rows are reused for other items.
            if (codPaymentInfo.isExpand) {
                binder.llDetail.setVisibility(View.VISIBLE);
                binder.ivArrow.setImageResource(R.drawable.expand_arrow);
            } else {
                binder.llDetail.setVisibility(View.GONE);
                binder.ivArrow.setImageResource(R.drawable.expand_arrow_up);
            }
        }

        @Override
        public void onItemClick(PaymentItemBinding binder, int position) {
            CodPaymentInfo codPaymentInfo = (CodPaymentInfo) getItem(position);
            // The toggle reads the panel's current visibility, then writes the matching state back
            // to the item.
            if (binder.llDetail.getVisibility() == View.VISIBLE) {
                codPaymentInfo.isExpand = false;
                binder.llDetail.setVisibility(View.GONE);
                binder.ivArrow.setImageResource(R.drawable.expand_arrow_up);
            } else {
                codPaymentInfo.isExpand = true;
                binder.llDetail.setVisibility(View.VISIBLE);
                binder.ivArrow.setImageResource(R.drawable.expand_arrow);
                int lastVisiPos = linearLayoutManager.findLastVisibleItemPosition();
                // Scrolls only when the tapped row is at or after the second-to-last visible
                // position, where the opened panel may reach past the screen edge.
                if (lastVisiPos - 1 <= position) {
                    // Waits for the layout pass after the panel appears, to learn the row's new
                    // bottom. The listener removes itself, so it runs only once.
                    binder.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int i, int i1, int i2, int bottom, int i4, int i5, int i6, int i7) {
                            view.removeOnLayoutChangeListener(this);
                            // bottom is the row's bottom edge in the list. Example: bottom 1300
                            // with a list height of 1200 scrolls by 100, bringing the row's bottom
                            // to the list's bottom.
                            mBinding.recyclerView.smoothScrollBy(0, bottom - mBinding.recyclerView.getHeight());
                        }
                    });
                }
            }
        }
    };
}
