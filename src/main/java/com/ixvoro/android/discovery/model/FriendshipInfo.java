/*
 * Lazily created singleton cache of friend profiles, fed by FriendshipEvent. The constructor
 * subscribes it to that event. update() rebuilds the list from each fetched TIMUserProfile list
 * and then notifies its own observers without an argument. Lookups scan the list linearly by
 * identify. clear() empties the list, unsubscribes and drops the singleton, so the next
 * getInstance() builds a fresh, subscribed instance.
 */
package com.ixvoro.android.discovery.model;

import com.ixvoro.android.discovery.event.FriendshipEvent;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友资料缓存，好友列表更新后通知观察者
 */
public class FriendshipInfo extends Observable implements Observer {
    private static FriendshipInfo instance;
    private final List<FriendProfile> friends = new ArrayList<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object data) {
        // Ignores other observables and non-list payloads. A list replaces the cache wholesale, so
        // an empty list leaves no friends.
        if (observable instanceof FriendshipEvent && data instanceof List) {
            friends.clear();
            for (TIMUserProfile profile : (List<TIMUserProfile>) data) {
                friends.add(new FriendProfile(profile));
            }
            setChanged();
            notifyObservers();
        }
    }

    public FriendProfile getProfile(String identify) {
        for (FriendProfile profile : friends) {
            if (profile.getIdentify().equals(identify)) {
                return profile;
            }
        }
        return null;
    }

    public boolean isFriend(String identify) {
        return getProfile(identify) != null;
    }

    public List<FriendProfile> getFriendProfiles() {
        // Returns a copy, so callers editing the result cannot change the cache.
        return new ArrayList<>(friends);
    }

    public void clear() {
        friends.clear();
        FriendshipEvent.getInstance().deleteObserver(this);
        synchronized (FriendshipInfo.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
