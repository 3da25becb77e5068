/*
 * Single shared observable whose clear() notifies every observer added through getInstance(),
 * passing no argument.
 */
package com.ixvoro.android.discovery.event;

import java.util.Observable;

/**
 * 清空聊天记录事件（重新登录时发出）
 */
public class ClearMessagesEvent extends Observable {
    private static final ClearMessagesEvent INSTANCE = new ClearMessagesEvent();

    public static ClearMessagesEvent getInstance() {
        return INSTANCE;
    }

    public static void clear() {
        // Required first, because notifyObservers does nothing unless the observable is marked
        // changed.
        INSTANCE.setChanged();
        INSTANCE.notifyObservers();
    }
}
