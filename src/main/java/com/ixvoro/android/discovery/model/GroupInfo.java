/*
 * Lazily created singleton cache of joined groups, fed by GroupEvent. The private constructor
 * subscribes it. update() replaces the list with a GroupProfile wrapper for each
 * TIMGroupDetailInfo and then notifies its own observers with no argument. All lookups scan
 * linearly by group id. clear() empties the list, unsubscribes and resets the singleton only if
 * this object is still current, so a later getInstance() subscribes a new instance.
 */
package com.ixvoro.android.discovery.model;

import com.ixvoro.android.discovery.event.GroupEvent;
import com.tencent.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 已加入群组的缓存，群组列表更新后通知观察者
 */
public class GroupInfo extends Observable implements Observer {
    private static GroupInfo instance;
    private final List<GroupProfile> groups = new ArrayList<>();

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object data) {
        // Only list payloads from GroupEvent are accepted. Each one fully replaces the cache, and
        // an empty list clears it.
        if (observable instanceof GroupEvent && data instanceof List) {
            groups.clear();
            for (TIMGroupDetailInfo info : (List<TIMGroupDetailInfo>) data) {
                groups.add(new GroupProfile(info));
            }
            setChanged();
            notifyObservers();
        }
    }

    public GroupProfile getGroupProfile(String identify) {
        for (GroupProfile group : groups) {
            if (group.getIdentify().equals(identify)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 未加入的群返回空串
     */
    public String getGroupName(String identify) {
        GroupProfile group = getGroupProfile(identify);
        // The empty string also covers an unknown id; ChatActivity treats empty as missing and
        // shows the raw id instead.
        return group == null ? "" : group.getName();
    }

    public List<GroupProfile> getGroupList() {
        // A copy, so callers cannot alter the cached list.
        return new ArrayList<>(groups);
    }

    public boolean isInGroup(String identify) {
        return getGroupProfile(identify) != null;
    }

    public void clear() {
        groups.clear();
        GroupEvent.getInstance().deleteObserver(this);
        synchronized (GroupInfo.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
