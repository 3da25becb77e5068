/*
 * Wraps the WXAPI SDK for sending media messages. checkAndRegister creates the shared static api
 * and has to run before sendMessage, which does nothing while api is still null. Replies come back
 * through dispatchResponse, which claims only those whose transaction id starts with the prefix
 * sendMessage stamps, and reposts them on the EventBus.
 */
package com.ixvoro.android.discovery.util;

import android.content.Context;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.event.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHelper {
    static IWXAPI api;

    static boolean registerWxApp() {
        return api.registerApp(DiscoveryManager.getInstance().getWeiXinAppId());
    }


    static boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Recreates api on every call. It fails with a toast when the app is not installed, or, for
     * the timeline scene only, when the supported API level is below the fixed threshold. The app
     * id is registered only after both checks pass.
     */
    public static boolean checkAndRegister(Context context, int type) {
        api = WXAPIFactory.createWXAPI(context, DiscoveryManager.getInstance().getWeiXinAppId(), false);
        if (!isWxInstalled()) {
            ToastUtil.showToast(context, "未检测到微信");
            return false;
        }

        if (SendMessageToWX.Req.WXSceneTimeline == type) {
            if (api.getWXAppSupportAPI() < 0x21020001) {
                ToastUtil.showToast(context, "微信版本不支持发送朋友圈");
                return false;
            }
        }

        return registerWxApp();
    }

    public static void sendMessage(int type, WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix keeps request ids apart, and the fixed prefix is what
        // dispatchResponse later matches on.
        req.transaction = "discovery_chat" + System.currentTimeMillis();
        req.message = wxMediaMessage;
        req.scene = type;
        if (api != null) {
            api.sendReq(req);
        }
    }

    public static boolean dispatchResponse(BaseResp baseResp) {
        if (baseResp.transaction != null && baseResp.transaction.startsWith("discovery")) {
            EventBus.getInstance().post(baseResp);
            return true;
        } else {
            return false;
        }
    }
}
