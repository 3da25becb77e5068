/*
 * Hosts the wallet recharge web page and turns intercepted page navigation into native payment
 * calls. onUrlLoading reads type, fee and amount from the URI and adds the session's site and user
 * codes, and getPayData posts the resulting SiteRechargeRequest. The response's dealType then
 * selects the Alipay SDK, an Alipay web page, a plain page load for the barcode types, or the
 * WeChat SDK. The orderId and type from that response stay on the instance, so every completion
 * path can load the wallet sync URL for that order. WeChat results come in from outside through
 * the static onWXPayResp into a shared LiveData, which this screen observes between onCreate and
 * onDestroy.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.PayResult;
import com.ixvoro.android.delivery.model.SiteRechargeRequest;
import com.ixvoro.android.delivery.model.SiteRechargeResponse;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RechargeViewModel extends WebViewModel {

    private static final String TAG = "站点充值";

    /**
     * This holder is static, so it is shared process-wide; it is created on first use and dropped
     * in onDestroy.
     */
    private static MutableLiveData<BaseResp> wxPayResp;

    /**
     * 单例
     */
    private static MutableLiveData<BaseResp> getWxPayResp() {
        if (wxPayResp == null) {
            wxPayResp = new MutableLiveData<>();
        }
        return wxPayResp;
    }

    /**
     * This is the entry point for WeChat payment results; postValue hands the value to the main
     * thread, where an active observer receives it.
     */
    public static void onWXPayResp(BaseResp baseResp) {
        getWxPayResp().postValue(baseResp);
    }

    /**
     * 订单号
     */
    private String orderId;
    /**
     * 支付方式
     */
    private String type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is bound to this screen's lifecycle. The raw Observer type is why the value
        // is cast to BaseResp.
        getWxPayResp().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                handleResp((BaseResp) value);
            }

            public void handleResp(@Nullable BaseResp resp) {
                if (resp != null) {
                    // 5：微信支付的回调类型
                    if (resp.getType() == 5) {
                        // For any WeChat pay result the sync page is loaded before the status
                        // toast. Error codes other than 0, -1 and -2 get no toast.
                        loadUrl(getActivity(), ApiRequest.getWalletSyncUrl(orderId, type));
                        if (resp.errCode == 0) {
                            toast("支付成功");
                        } else if (resp.errCode == -1) {
                            toast("支付失败");
                        } else if (resp.errCode == -2) {
                            toast("支付取消");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides removing this screen's observers, the holder is nulled, so a later onWXPayResp
        // or onCreate creates a new one.
        if (wxPayResp != null) {
            wxPayResp.removeObservers(this);
            wxPayResp = null;
        }
    }


    public RechargeViewModel() {
        // 初始化ViewModel，加载充值网页，setWebView是父类WebViewModel中定义的方法
        setWebView(TAG, ApiRequest.getWalletRechargeUrl());

    }


    /**
     * 重写WebViewModel，onUrlLoading 方法，调取充值接口，获取充值参数
     *
     * @param uri 带有 amount、fee、type 参数的地址
     */
    @Override
    protected void onUrlLoading(WebView webView, Uri uri) {
        super.onUrlLoading(webView, uri);

        // The site and user codes come from the session, not from the page.
        SiteRechargeRequest rechargeRequest = new SiteRechargeRequest();
        rechargeRequest.siteCode = UserSession.getSiteCode();
        rechargeRequest.dealType = uri.getQueryParameter("type");
        rechargeRequest.userCode = UserSession.getUserCode();

        String fee = uri.getQueryParameter("fee");
        rechargeRequest.serviceCharge = fee;

        String amount = uri.getQueryParameter("amount");
        // The fee stays a string, while the amount is converted to a double.
        double amount1 = Double.valueOf(amount).doubleValue();
        rechargeRequest.rechargeAmount = amount1;

        getPayData(rechargeRequest);

    }

    /**
     * 发送充值请求，获取充值参数
     */
    private void getPayData(SiteRechargeRequest paramsValue) {
        // The loading dialog is dismissed in the callback on both success and failure.
        showLoadingDialog("读取数据中，请等待...");
        addSubscribe(ApiRequest.siteRecharge(paramsValue)
                .requestAsync(new ApiRequest.ResultCallback<SiteRechargeResponse>() {
                    @Override
                    public void onResult(ApiRequest<SiteRechargeResponse> request) {
                        dismissLoadingDialog();
                        // Both dealType and payData must be present; otherwise the request's error
                        // message is shown.
                        if (request.isSuccessful() && request.getResult() != null && !TextUtils.isEmpty(request.getResult().dealType)
                                && !TextUtils.isEmpty(request.getResult().payData)) {

                            // These are stored before dispatch so that the sync URL built after
                            // payment refers to this order.
                            type = request.getResult().dealType;
                            orderId = request.getResult().orderId;

                            String payData = request.getResult().payData;

                            // For the two barcode types, payData is loaded as a URL in the web
                            // view and no SDK is called.
                            switch (type) {
                                case "ALIAPP":
                                    ailAppPay(payData);
                                    break;
                                case "ALIONLINE":
                                    ailOnlinePay(payData);
                                    break;
                                case "ALIBAR":
                                    loadUrl(getActivity(), payData);
                                    break;
                                case "WXBAR":
                                    loadUrl(getActivity(), payData);
                                    break;
                                case "WXONLINE":
                                    wXOnlinePay(payData);
                                    break;
                                default:
                                    toast("暂未支持该支付方式");
                                    break;
                            }
                        } else {
                            toast(request.getErrorMessage());
                        }
                    }
                }));

    }

    /**
     * 支付宝app内支付
     */
    private void ailAppPay(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            toast("支付参数出现错误，请稍后重试");
            return;
        }
        // The Alipay PayTask call goes through enqueue, and its result map is passed to the
        // callback below.
        enqueue(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return doPay();
                    }

                    private Map<String, String> doPay() throws Exception {
                        PayTask alipay = new PayTask(getActivity());
                        return alipay.payV2(orderInfo, true);
                    }
                },
                new ViewModel.ResultCallback<Map<String, String>>() {
                    @Override
                    public void onResult(Map<String, String> resultData) {

                        PayResult payResult = new PayResult(resultData);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        String resultMemo = payResult.getMemo();

                        Log.i("pay resultInfo", resultInfo);
                        Log.i("pay resultStatus", resultStatus);
                        Log.i("pay resultMemo", resultMemo);

                        // The sync page loads whatever the status is; only status 9000 closes the
                        // screen.
                        String url = ApiRequest.getWalletSyncUrl(orderId, type);
                        loadUrl(getActivity(), url);

                        // resultStatus 为9000代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            toast("支付成功");
                            finish();
                        } else {
                            toast("支付失败");
                        }
                    }
                }
        );

    }

    /**
     * 判断支付宝是否已安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Alipay counts as installed when some activity resolves this scheme URI.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 支付宝网页支付
     */
    private void ailOnlinePay(String url) {

        // Without Alipay, nothing is loaded and no sync function is registered.
        if (!checkAliPayInstalled(getContext())) {//判断是否安装支付宝
            toast("未安装支付宝不能支付");
            return;
        }
        loadUrl(getActivity(), url);
        // The function handed to setAlipayFunction loads the sync URL for the stored order and
        // returns true.
        setAlipayFunction(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String input) {
                String url = ApiRequest.getWalletSyncUrl(orderId, type);
                loadUrl(getActivity(), url);
                return true;
            }
        });

    }


    /**
     * 调起微信支付
     */
    private void wXOnlinePay(String payData) {

        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), ApiRequest.getWeChatAppId());
        // The WeChat check runs before payData is parsed, so a missing app is reported even when
        // the payload is empty.
        if (!isWeChatAppInstalled(api)) {
            //判断是否安装微信
            toast("未安装微信，不能支付");
            return;
        }


        if (TextUtils.isEmpty(payData)) return;

        // payData is a set of key=value pairs joined by ampersands; for example,
        // prepayid=abc&sign=xyz gives prepayId abc and sign xyz.
        String[] payInfoList = payData.split("\\&");
        PayReq payReq = new PayReq();

        for (String info : payInfoList) {
            String value = getValue(info);
            // Any appid value in the payload is ignored, and the configured app id is used
            // instead.
            if (info.startsWith("appid")) {
                payReq.appId = ApiRequest.getWeChatAppId();

            } else if (info.startsWith("partnerid")) {
                payReq.partnerId = value;

            } else if (info.startsWith("prepayid")) {
                payReq.prepayId = value;

            } else if (info.startsWith("noncestr")) {
                payReq.nonceStr = value;

            } else if (info.startsWith("package")) {
                payReq.packageValue = value;

            } else if (info.startsWith("sign")) {
                payReq.sign = value;

            } else if (info.startsWith("timestamp")) {
                payReq.timeStamp = value;
            }
        }


        //注册微信
        api.registerApp(ApiRequest.getWeChatAppId());

        //调取支付
        if (!api.sendReq(payReq)) {
            toast("微信支付失败，参数错误");
        }

    }

    /**
     * When the SDK reports WeChat as missing, this falls back to scanning installed packages for
     * the WeChat package name, ignoring case.
     */
    public boolean isWeChatAppInstalled(IWXAPI api) {
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            List<PackageInfo> pInfo = getContext().getPackageManager().getInstalledPackages(0);
            if (null != pInfo) {
                for (int i = 0; i < pInfo.size(); i++) {
                    String pn = pInfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns everything after the first equals sign, so sign=a=b gives a=b. With no equals sign,
     * indexOf gives -1 and the whole string is returned.
     */
    private static String getValue(String payData) {
        int index = payData.indexOf("=");
        String valueStr = payData.substring(index + 1, payData.length());
        return valueStr;
    }

}
