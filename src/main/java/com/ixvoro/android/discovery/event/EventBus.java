/*
 * Shared observable that relays any posted object to all registered observers as the update
 * argument.
 */
package com.ixvoro.android.discovery.event;

import java.util.Observable;

/**
 * 把微信分享结果等事件转发给观察者
 */
public class EventBus extends Observable {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
