/*
 * Bridges the IM SDK's user-status callbacks to Observers: a forced logout and expired credentials
 * each store a prompt asking the user to log in again and broadcast it. Callers can also set or
 * clear the message. Every notification passes the current statusMessage, which getStatusMessage
 * also returns.
 */
package com.ixvoro.android.discovery.event;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import java.util.Observable;

public class UserStatusNotifier extends Observable implements TIMUserStatusListener {
    private static volatile UserStatusNotifier instance = null;
    private String statusMessage = null;

    private UserStatusNotifier() {
        TIMManager.getInstance().setUserStatusListener(this);
    }

    public static UserStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (UserStatusNotifier.class) {
                if (instance == null) {
                    instance = new UserStatusNotifier();
                }
            }
        }
        return instance;
    }
    public void clearStatus() {
        // Empty rather than null, so observers get a non-null value meaning no status; only reset
        // returns the field to null.
        statusMessage = "";
        setChanged();
        notifyObservers(statusMessage);
    }
    @Override
    public void onForceOffline() {
        statusMessage = "账号在其他设备登录，请重新登录";
        setChanged();
        notifyObservers(statusMessage);
    }

    @Override
    public void onUserSigExpired() {
        statusMessage = "登录过期，请重新登录";
        setChanged();
        notifyObservers(statusMessage);
    }

    public void setStatusMessage(String message) {
        statusMessage = message;
        setChanged();
        notifyObservers(statusMessage);
    }

    public String getStatusMessage(){
        return statusMessage;
    }

    /**
     * 清除状态和实例，下次获取时重新创建
     */
    public void reset() {
        // Unlike MessageNotifier.clearInstance, this neither unregisters from TIMManager nor
        // notifies observers; the next getInstance builds a new object that registers itself
        // again.
        statusMessage = null;
        instance = null;
    }


}
