/*
 * Holds the signed-in user's own profile as a lazily created singleton. Creating the instance
 * starts an asynchronous fetch, so getProfile returns null until that fetch succeeds. refresh
 * repeats the fetch and reports the result to an optional callback. clear drops both the profile
 * and the instance, so the next getInstance starts a new fetch.
 */
package com.ixvoro.android.discovery.model;

import com.ixvoro.android.discovery.manager.LoginCallback;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

/**
 * 封装用户信息类
 */
public class CoreUserProfileInfo {

    private static final String TAG = CoreUserProfileInfo.class.getSimpleName();

    private TIMUserProfile userProfile;
    private static CoreUserProfileInfo instance;

    private CoreUserProfileInfo(){
        refresh(null);
    }

    public final void refresh(final LoginCallback callback) {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onFailure(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                // On failure the previously fetched profile is kept.
                userProfile = timUserProfile;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static synchronized CoreUserProfileInfo getInstance(){
        if (instance == null) {
            instance = new CoreUserProfileInfo();
        }
        return instance;
    }

    public TIMUserProfile getProfile(){
        return userProfile;
    }

    public void clear(){
        if(instance == null) return;
        userProfile = null;
        instance = null;
    }
}
