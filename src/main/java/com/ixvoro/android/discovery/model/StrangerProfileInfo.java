/*
 * Caches SDK profiles of users who are not friends, fetched by identifier through the SDK profile
 * request with this object as the callback. refresh fetches one id, and getStrangerProfiles
 * fetches only ids not yet cached. Each successful reply replaces cached entries that have the
 * same identifier, appends the new ones and notifies observers, so listeners can re-read names and
 * avatars. clear empties the list and drops the singleton, so the next getInstance builds a new
 * one.
 */
package com.ixvoro.android.discovery.model;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * 陌生人资料数据缓存
 */

public class StrangerProfileInfo extends Observable implements TIMValueCallBack<List<TIMUserProfile>> {

    private static final String TAG = "StrangerProfileInfo";
    private static volatile StrangerProfileInfo instance;

    private StrangerProfileInfo(){}

    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StrangerProfileInfo getInstance(){
        if (instance == null){
            instance = new StrangerProfileInfo();
        }
        return instance;
    }

    private List<TIMUserProfile> strangerProfiles = new ArrayList<>();

    public void refresh(String identify){
        if (TextUtils.isEmpty(identify)){
            return;
        }
        List<String> identifyList = new ArrayList<>();
        identifyList.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(identifyList, this);
    }

    /**
     * 获取陌生人信息
     */
    public TIMUserProfile getStrangerProfile(String identify){
        if (TextUtils.isEmpty(identify)){
            return null;
        }
        // Scans the list in order and returns the first profile with a matching identifier. An
        // empty id or a miss returns null.
        for (TIMUserProfile timUserProfile: strangerProfiles){
            if (identify.equals(timUserProfile.getIdentifier())){
                return timUserProfile;
            }
        }
        return null;
    }

    /**
     * 获取陌生人信息
     *
     * @param identifyList 陌生人identify列表
     */
    public void getStrangerProfiles(List<String> identifyList){
        if (identifyList == null || identifyList.isEmpty()){
            return;
        }
        // 过滤已有的陌生人信息，防止重复请求
        for (TIMUserProfile timUserProfile: strangerProfiles){
            String identify = timUserProfile.getIdentifier();
            if (identifyList.contains(identify)){
                identifyList.remove(identify);
            }
        }
        // No request is sent when every id is already cached.
        if (identifyList.isEmpty()){
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(identifyList, this);
    }

    @Override
    public void onError(int code, String desc) {
        Log.e(TAG, "getUsersProfile failed: "+code+" desc"+desc);
    }

    @Override
    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
        Log.e(TAG, "getUsersProfile succ");
        if (timUserProfiles == null || timUserProfiles.isEmpty()){
            return;
        }
        // 已经有缓存就更新
        for (Iterator<TIMUserProfile> it=strangerProfiles.iterator(); it.hasNext();){
            TIMUserProfile old = it.next();
            for (TIMUserProfile superFriend : timUserProfiles){
                if (TextUtils.equals(old.getIdentifier(), superFriend.getIdentifier())){
                    it.remove();
                }
            }
        }
        strangerProfiles.addAll(timUserProfiles);
        // Observable sends nothing unless setChanged is called before notifyObservers.
        setChanged();
        notifyObservers();
    }

    public void clear(){
        if (instance == null) return;
        strangerProfiles.clear();
        instance = null;
    }

}
