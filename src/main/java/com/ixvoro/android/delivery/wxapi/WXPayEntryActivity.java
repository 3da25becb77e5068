/*
 * Receives WeChat Open SDK callbacks for payments. When the activity is created, and again on each
 * new intent, the intent is handed to an IWXAPI built with the app's WeChat app id, which then
 * calls back onReq or onResp here. Payment responses go to RechargeViewModel, after which the
 * activity closes.
 */
package com.ixvoro.android.delivery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeViewModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api created here is reused by onNewIntent, which runs only after onCreate.
        api = WXAPIFactory.createWXAPI(this, ApiRequest.getWeChatAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newest one instead
        // of the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only payment responses are forwarded and close the activity; other response types leave
        // it open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RechargeViewModel.onWXPayResp(baseResp);
            finish();
        }
    }
}
