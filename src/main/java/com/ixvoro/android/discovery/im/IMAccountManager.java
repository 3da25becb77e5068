/*
 * Logs an account in to and out of the Tencent IM SDK. The login user is built from the account
 * type and SDK app id held by DiscoveryManager's singleton, plus the given identifier.
 */
package com.ixvoro.android.discovery.im;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

public class IMAccountManager {

    /**
     * 登录
     *
     * @param identifier 用户标识
     * @param userSig    用户签名
     * @param callBack   回调
     */
    public static void login(String identifier, String userSig, TIMCallBack callBack) {
        // With a null identifier or signature this returns without calling callBack, so the caller
        // is told neither of success nor of failure.
        if (identifier == null || userSig == null) {
            return;
        }
        TIMUser user = new TIMUser();
        // TIMUser takes the account type and app id as strings, while the login call below takes
        // the app id in its original type.
        user.setAccountType(String.valueOf(DiscoveryManager.getInstance().getAccountType()));
        user.setAppIdAt3rd(String.valueOf(DiscoveryManager.getInstance().getSdkAppId()));
        user.setIdentifier(identifier);
        TIMManager.getInstance().login(DiscoveryManager.getInstance().getSdkAppId(), user, userSig, callBack);
    }

    /**
     * 注销账号
     *
     * @param callBack 回调
     */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }


}
