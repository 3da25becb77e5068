/*
 * Runs the send-scan entry screen, where the user types a waybill number, a next-site code and an
 * optional weight. Each Add press validates the input and confirms the site through a lookup,
 * unless it matches the last confirmed code. It then builds a Send record and hands it to
 * ViewData. mPreSiteCode carries the last confirmed site between presses, and the site-name label
 * is also the source of the record's nextSiteName. Callers receive added records through callbacks
 * registered with setAddCallback.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SendAddBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import org.joda.time.DateTime;

/**
 * Description: 发件扫描
 */
public class SendAddViewModel extends ViewModel<SendAddBinding> implements View.OnClickListener {

    /**
     * Site code last confirmed by a matching lookup; equal input skips the network call, and null
     * forces one.
     */
    private String mPreSiteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_add);

        // Number and site are marked required; weight is not, since addData accepts it empty.
        UiHelper.setRequiredLabel(mBinding.tvNumber, "");
        UiHelper.setRequiredLabel(mBinding.tvSite, "");

        setOnClickListener(this, mBinding.addBtn, mBinding.finish);
        // Editing the site hides the name label so a name from an earlier lookup is not shown
        // beside a different code.
        mBinding.etSite.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.tvSiteName.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        configDialog();
    }

    @Override
    public void onClick(View v) {
        // When isFastEvent returns true the tap is ignored.
        if (isFastEvent()) return;
        if (v == mBinding.addBtn) {
            // Checks run in order and stop at the first failure: empty number, bad waybill format,
            // a recent local Send for the same number, empty site, site text failing the XML
            // check, then a non-alphanumeric site.
            final String billCode = mBinding.etNumber.getText().toString().trim();
            if (TextUtils.isEmpty(billCode)) {
                toast("");
                return;
            }
            if (!WaybillValidator.isValidWaybill(billCode)) {
                toast("运单号不符合规则");
                return;
            }

            if (ManagerUtils.hasRecord(Send.class, billCode)) {
                toast("该单号近期已做发件");
                return;
            }

            final String siteCode = mBinding.etSite.getText().toString().trim();
            if (TextUtils.isEmpty(siteCode)) {
                toast("请输入下一站编号");
                return;
            }
            if (StringUtil.isValidXmlText(siteCode) == false) {
                toast("下一站点错误，不能输入特殊字符");
                return;
            }
            if( WaybillValidator.isAlphanumeric(siteCode) == false){
                toast("站点不符合规则,只能数字或字母");
                return;
            }

            if (!ViewData.isReady()) return;
            // Weight is checked through a callback, so the rest runs there, using the final
            // billCode and siteCode captured here.
            ViewData.checkWeight(mBinding.etWeight, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isValid) {
                    if (!isValid) return;
                    // Same code as the last confirmed site: the label still holds its name, so the
                    // record is added without a lookup.
                    if (TextUtils.equals(mPreSiteCode, siteCode)) {
                        addData(billCode, siteCode);
                    } else {
                        showLoadingDialog("");
                        addSubscribe(ApiRequest.searchTabSite(siteCode)
                                .subscribe(new ApiRequest.ResultListener<TabSite>() {
                                    @Override
                                    public void onResult(ApiRequest<TabSite> request) {
                                        dismissLoadingDialog();
                                        // The cache is cleared before the response is judged, so a
                                        // failed or mismatched lookup forces a new one on the next
                                        // press.
                                        mPreSiteCode = null;
                                        mBinding.tvSiteName.setVisibility(View.VISIBLE);

                                        if (request.isSuccessful() && request.getResult() != null) {
                                            TabSite result = request.getResult();
                                            // Only a result whose siteCode equals the typed code
                                            // is accepted; it becomes the cached code and its name
                                            // fills the label that addData reads.
                                            if (result == null || TextUtils.equals(result.siteCode, siteCode)) {
                                                mPreSiteCode = result.siteCode;
                                                mBinding.tvSiteName.setText(result.siteName);
                                                mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.colorText));
                                                addData(billCode, siteCode);
                                            } else {
                                                mBinding.tvSiteName.setText("");
                                                mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.font_error));
                                                toast("");
                                            }
                                        } else {
                                            mBinding.tvSiteName.setText("");
                                            mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.font_error));
                                            // Failed requests show the request's own error
                                            // message.
                                            toast(request.getErrorMessage());
                                        }
                                    }
                                }));
                    }
                }
            });
        } else if (v == mBinding.finish) {
            // Leaving with a number still typed asks for confirmation first; an empty field
            // finishes at once.
            if (!TextUtils.isEmpty(mBinding.etNumber.getText().toString().trim())) {
                newDialogBuilder().setMessage("是否确定放弃正在添加的单号")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("", null).show();
            } else {
                finish();
            }
        }
    }

    private void addData(final String billCode, final String nextSite) {
        final String weight = mBinding.etWeight.getText().toString().trim();

        final Send send = new Send();
        send.billCode = billCode;
        send.scanMan = UserSession.getUserCode();
        send.scanSite = UserSession.getSiteCode();
        send.scanTime = DateTime.now();
        send.cellTower = UiHelper.getCellTower();
        send.location = UiHelper.getLocation();
        send.nextSite = nextSite;
        // nextSiteName is read from the label, which holds the name from the latest matching
        // lookup.
        send.nextSiteName = mBinding.tvSiteName.getText().toString();
        // An empty weight is stored as null; otherwise it goes through StringUtil.parseMoney and
        // then toString.
        send.weight = TextUtils.isEmpty(weight) ? null : StringUtil.parseMoney(weight).toString();

        // Only when ViewData reports false is the Send passed to the add callbacks and the number
        // field cleared for the next scan.
        send.viewData = ViewData.create(getActivity(), ViewData.DataType.SEND, billCode, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (!success) {
                    onViewCall(send);
                    mBinding.etNumber.setText("");
                }
            }
        });
    }

    /**
     * Registers a callback that receives each Send passed to onViewCall; returns this for
     * chaining.
     */
    public SendAddViewModel setAddCallback(ResultCallback<Send> callback) {
        addViewCallback(callback);
        return this;
    }
}
