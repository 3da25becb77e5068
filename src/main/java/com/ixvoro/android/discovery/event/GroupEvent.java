/*
 * Singleton observable that fetches the joined-group list through TIMGroupManager and passes the
 * list of group details to its observers. refresh() calls init() first, so the GroupInfo cache
 * exists and, from its constructor, is registered here before the callback fires.
 */
package com.ixvoro.android.discovery.event;

import android.util.Log;

import com.ixvoro.android.discovery.model.GroupInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;

/**
 * 群组列表变化事件，观察者收到最新的群资料列表
 */
public class GroupEvent extends Observable {
    private static final GroupEvent INSTANCE = new GroupEvent();

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    /**
     * 让群组缓存接收群组变化
     */
    public void init() {
        GroupInfo.getInstance();
    }

    /**
     * 从服务器同步已加入的群组
     */
    public void refresh() {
        init();
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // Errors are only logged and nothing is notified, so GroupInfo keeps the groups it
                // last received.
                Log.e("GroupEvent", "getGroupList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groups) {
                setChanged();
                notifyObservers(groups);
            }
        });
    }
}
