/*
 * Runs a cash-on-delivery collection screen. A bill code comes from a scan or from typed input and
 * is checked against the special-order lookup service; if it is an uncollected COD order, a
 * payment QR code is requested and shown in a web page. open picks the entry path, and initView
 * wires the views so every lookup goes through queryBillMoney, whose success callback is the only
 * place submit is called. The fields billCode, account and money are shared between these steps
 * and are overwritten from the views as each step runs. An order already marked as collected goes
 * to the signing flow instead, or stops with a toast if a sign record for it exists.
 */
package com.ixvoro.android.delivery.ui.viewmodel.cod;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BillInputBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.cod.SearchPaymentQRCodeRequest;
import com.ixvoro.android.delivery.model.cod.SearchPaymentQRCodeResponse;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderRequest;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderResponse;
import com.ixvoro.android.delivery.model.cod.SpecialOrderInfo;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignEditViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;

public class CodViewModel extends ViewModel<BillInputBinding> {

    /**
     * Used as the screen title, the scan screen title, the web page title and the tracker's screen
     * name.
     */
    private static final String TAG = "代收货款";

    /**
     * Seeded by setCodView before the view is built, then replaced with the input text on each
     * lookup; submit and the sign dialog read it from here.
     */
    private String billCode;

    /**
     * Amount text: first the one passed to setCodView, later the amount label's text as read in
     * submit.
     */
    private String account;

    /**
     * Amount rounded to two places by setCodView for display, then reparsed from the label in
     * submit and sent as totalfee; null until one of them sets it.
     */
    private Float money;

    /**
     * Must be called before show so that initView sees the values. An empty account returns after
     * storing only the bill code, which leaves money null and the amount label blank; the scanner
     * path relies on this by passing "". Otherwise the float's exact binary value goes into
     * BigDecimal and is rounded half-up to two places, e.g. "3.456" becomes 3.46.
     */
    public CodViewModel setCodView(@NonNull String billCode, @NonNull String account) {
        this.billCode = billCode;
        if (TextUtils.isEmpty(account)) {
            return this;
        }
        this.account = account;
        BigDecimal bigDecimal = new BigDecimal(Float.valueOf(account));
        this.money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return this;
    }

    /**
     * Returns this so it chains with setCodView and show, as openCod does.
     */
    public CodViewModel setOnFinishCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * With hasBill true an empty form opens at once; otherwise the scan screen runs first.
     */
    public static void open(Activity activity, boolean hasBill, ResultCallback<Boolean> callback) {
        openCod(activity, hasBill, callback);
    }

    private static void openCod(final Activity activity, boolean hasBill, final ResultCallback<Boolean> callback) {
        if (hasBill) {
            new CodViewModel().setOnFinishCallback(callback).show(activity);
        } else {
            CaptureViewModel captureViewModel = new CaptureViewModel();
            captureViewModel.setCaptureView(TAG, true);
            captureViewModel.setCaptureType(ViewData.DataType.NONE);
            captureViewModel.setCaptureCallback(new ResultCallback<List<ViewData>>() {
                @Override
                public void onResult(List<ViewData> result) {
                    // An empty scan result opens the form without a bill code.
                    if (result.isEmpty()) {
                        new CodViewModel().setOnFinishCallback(callback).show(activity);
                    } else {
                        // Only the first scanned item is used, and its empty account keeps the
                        // amount blank until the lookup started in initView fills it.
                        ViewData viewData = result.get(0);
                        new CodViewModel().setOnFinishCallback(callback).setCodView(viewData.billCode, "").show(activity);
                    }
                }
            });
            captureViewModel.show(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cod);
        setTitle(TAG);
        // Needed for onCreateOptionsMenu to add the bill list item.
        setHasOptionsMenu(true);

        initView();
    }

    private void initView(){
        // The confirm button never calls submit directly. It reruns the lookup, and submit runs
        // only if the order is COD and its receipt status is not COMPLETED.
        mBinding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswersTracker.logButtonClick(TAG, "确认收款");
                queryBillMoney(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                });
            }
        });
        // Both labels are filled before the text watcher below is added, so these initial setText
        // calls do not clear the amount.
        mBinding.billCodeInput.setText(billCode != null ? billCode : "");
        mBinding.accountLabel.setText(money != null ? money.toString() : "");
        // Alipay is preselected, which makes ALIBAR the default dealType in submit.
        mBinding.statusGroup.check(R.id.rbAlipay);
        // A bill code given before show triggers an immediate lookup; its async result overwrites
        // the amount set just above.
        if (!TextUtils.isEmpty(billCode)) {
            queryBillMoney(null);
        }
        // Leaving the input with text in it reruns the lookup, so an edited code gets a fresh
        // amount.
        mBinding.billCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(mBinding.billCodeInput.getText())) {
                    queryBillMoney(null);
                }
            }
        });
        // Any edit blanks the amount, so the label never keeps a figure that belongs to a code
        // other than the one typed.
        mBinding.billCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence content) {
                mBinding.accountLabel.setText("");
            }
        });
        // Reruns the lookup on demand, without the submit step.
        mBinding.queryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryBillMoney(null);
            }
        });
    }

    /**
     * Validates the typed code, asks the special-order service about it and shows its COD amount.
     * onSuccess runs only when the first order returned is COD and its receipt status is not
     * COMPLETED; every other outcome ends in a toast, the sign dialog or a cleared label. Passing
     * null makes it a lookup only.
     */
    private void queryBillMoney(final Runnable onSuccess) {
        // The field is replaced before validation, so it holds the typed text even when the checks
        // below reject it.
        billCode = mBinding.billCodeInput.getText().toString();
        if (TextUtils.isEmpty(billCode)) {
            UiHelper.showToast("请扫描或输入单号");
            return;
        } else if (!WaybillValidator.isValidWaybill(billCode)) {
            UiHelper.showToast("运单号不符合规则");
            return;
        }
        // Not cancelable; the listener dismisses it first, before any result path.
        showLoadingDialog("请稍等...", false);
        SearchSpecialOrderRequest searchSpecialOrderRequest = new SearchSpecialOrderRequest();
        searchSpecialOrderRequest.billcodes = Collections.singletonList(billCode);
        searchSpecialOrderRequest.usercode = UserSession.getUserCode();
        searchSpecialOrderRequest.sitecode = UserSession.getSiteCode();
        addSubscribe(ApiRequest.searchSpecialOrder(searchSpecialOrderRequest).requestAsync(new ApiRequest.ResultListener<SearchSpecialOrderResponse>() {
            @Override
            public void onResult(ApiRequest<SearchSpecialOrderResponse> request) {
                dismissLoadingDialog();
                // A failed request or a null result shows the request's own error message; a
                // delivered response with success false shows the server's message.
                if (request.isSuccessful() && null != request.getResult()) {

                    if (!request.getResult().success) {
                        UiHelper.showToast(request.getResult().errormessage);
                        return;
                    }


                    List<SpecialOrderInfo> orderList = request.getResult().billlist;
                    // A null or empty list and a non-COD order get the same toast and a cleared
                    // amount.
                    if (null == orderList || orderList.isEmpty()) {
                        toast("此单号不是代收货款单号");
                        mBinding.accountLabel.setText(null);
                    } else {
                        // Only the first order is checked, since the request carries a single
                        // code.
                        SpecialOrderInfo specialOrderInfo = orderList.get(0);
                        if (!TextUtils.equals(specialOrderInfo.ordertype, "COD")) {
                            toast("此单号不是代收货款单号");
                            mBinding.accountLabel.setText(null);
                        } else {
                            // Locale.CHINA gives a dot decimal separator, so submit's
                            // Float.parseFloat can read the label back; e.g. 35.5 shows as 35.50.
                            mBinding.accountLabel.setText(String.format(Locale.CHINA, "%.2f", specialOrderInfo.codamount));
                            // A COMPLETED receipt means payment is already collected, so no QR
                            // code is requested. A saved Sign record for this code ends with a
                            // toast; otherwise the user is offered signing.
                            if (TextUtils.equals(specialOrderInfo.codreceiptstatus, "COMPLETED")) {
                                if (ManagerUtils.hasRecord(Sign.class, billCode)) {
                                    toast("此单号已签收");
                                } else {
                                    showSignDialog();
                                }
                            } else {
                                if (null != onSuccess) {
                                    onSuccess.run();
                                }
                            }
                        }
                    }
                } else {
                    UiHelper.showToast(request.getErrorMessage());
                }
            }
        }));
    }

    /**
     * Offers to sign for an already-collected order. Confirming builds a Sign stamped with the
     * current time, the session's user and site codes, the location and the cell tower, and opens
     * it in the sign editor. Saving opens the sign view for the saved record and closes this
     * screen, while deleting just closes it. Cancel does nothing more.
     */
    private void showSignDialog(){
        newDialogBuilder().setMessage(String.format("单号：%s \n 该单已代收货款，是否确认签收？", billCode)).setPositiveButton("去签收", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.setSpecialSign(false);
                Sign sign = new Sign();
                sign.billCode = billCode;
                sign.scanTime = new DateTime();
                sign.scanMan = UserSession.getUserCode();
                sign.scanSite = UserSession.getSiteCode();
                sign.location = UiHelper.getLocation();
                sign.cellTower = UiHelper.getCellTower();
                sign.viewData = ViewData.create(getActivity(), ViewData.DataType.SIGN, sign.billCode, true, null);
                new SignEditViewModel().setSignView(sign).setSaveCallback(new ResultCallback<Sign>() {
                    @Override
                    public void onResult(Sign result) {
                        new SignViewModel().setSignView(result).show(getActivity());
                        finish();
                    }
                }).setDeleteCallback(new ResultCallback<Sign>() {
                    @Override
                    public void onResult(Sign result) {
                        finish();
                    }
                }).show(getActivity());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Reads the amount from the label the lookup filled, picks the payment channel from the radio
     * group and requests a payment QR code. It is reached only after the confirm button's lookup
     * succeeds, so billCode holds the checked code.
     */
    private void submit() {
        account = mBinding.accountLabel.getText().toString();
        String dealType = "";
        if (mBinding.statusGroup.getCheckedRadioButtonId() == -1) {
            UiHelper.showToast("请选择收款方式");
            return;
        } else {
            if (mBinding.statusGroup.getCheckedRadioButtonId() == R.id.rbAlipay) {
                // Any checked button other than Alipay maps to WXBAR.
                dealType = "ALIBAR";
            } else {
                dealType = "WXBAR";
            }
            if (TextUtils.isEmpty(account)) {
                UiHelper.showToast("请输入金额");
                return;
            } else {
                // Limit check: 2000.00 passes and 2000.01 is refused. The parsed value replaces
                // the rounded money from setCodView.
                money = Float.parseFloat(account);
                if (money > 2000) {
                    UiHelper.showToast("金额数目不能超过2000");
                    return;
                }
            }
        }

        SearchPaymentQRCodeRequest searchPaymentQRCodeRequest = new SearchPaymentQRCodeRequest();
        searchPaymentQRCodeRequest.billcode = billCode;
        searchPaymentQRCodeRequest.totalfee = money;
        // A new id on each submit: a random UUID with its dashes removed, giving 32 hex
        // characters, so repeated submits never share an id.
        searchPaymentQRCodeRequest.paymentid = UUID.randomUUID().toString().replace("-", "");
        searchPaymentQRCodeRequest.ordertype = "0";
        searchPaymentQRCodeRequest.dealtype = dealType;
        searchPaymentQRCodeRequest.usercode = UserSession.getUserCode();
        searchPaymentQRCodeRequest.sitecode = UserSession.getSiteCode();
        // Shown only after validation, so the early returns above leave no dialog open.
        showLoadingDialog("请稍等...", false);
        addSubscribe(ApiRequest.searchPaymentQrCode(searchPaymentQRCodeRequest).requestAsync(new ApiRequest.ResultListener<SearchPaymentQRCodeResponse>() {
            @Override
            public void onResult(ApiRequest<SearchPaymentQRCodeResponse> request) {
                dismissLoadingDialog();
                if (request.isSuccessful() && null != request.getResult()) {
                    if (!request.getResult().success) {
                        UiHelper.showToast(request.getResult().errormessage);
                        return;
                    } else {
                        // A success response with an empty URL is still treated as a failure.
                        if (TextUtils.isEmpty(request.getResult().qrcodeurl)) {
                            UiHelper.showToast("二维码为空");
                            return;
                        }
                        // The QR page opens with redirect=1 added to its URL. Its finish callback
                        // closes this screen on true. The sign callback is keyed by the current
                        // input text and, on true, also reports true through this screen's own
                        // callbacks before closing.
                        new WebViewModel().setWebView(TAG, StringUtil.appendQueryParameter(request.getResult().qrcodeurl, "redirect", "1")).setOnFinishCallback(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    finish();
                                }
                            }
                        }).setOnSignCallback(mBinding.billCodeInput.getText().toString(), new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    onViewCall(true);
                                    finish();
                                }
                            }
                        }).show(getActivity());
                    }
                } else {
                    UiHelper.showToast(request.getErrorMessage());
                }
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The COD menu adds the item handled below, which opens CodBillViewModel; all other items
        // fall through to super.
        inflater.inflate(R.menu.menu_cod, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_cod) {
            new CodBillViewModel().show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
