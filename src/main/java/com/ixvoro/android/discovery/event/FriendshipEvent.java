/*
 * Singleton observable that fetches the friend list through TIMFriendshipManager and hands the
 * resulting profile list to its observers. refresh() calls init() first, which creates the
 * FriendshipInfo cache. That cache's constructor registers it here, so it is already listening
 * when the asynchronous result arrives.
 */
package com.ixvoro.android.discovery.event;

import android.util.Log;

import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;

/**
 * 好友列表变化事件，观察者收到最新的好友资料列表
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    /**
     * 让好友缓存接收好友变化
     */
    public void init() {
        FriendshipInfo.getInstance();
    }

    /**
     * 从服务器同步好友列表
     */
    public void refresh() {
        init();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged and observers are not notified, so FriendshipInfo keeps
                // the list it last received.
                Log.e("FriendshipEvent", "getFriendList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                setChanged();
                notifyObservers(profiles);
            }
        });
    }
}
