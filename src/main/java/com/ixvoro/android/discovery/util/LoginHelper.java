/*
 * After a successful login, asks the friendship and group event singletons to refresh, friends
 * first.
 */
package com.ixvoro.android.discovery.util;

import com.ixvoro.android.discovery.event.FriendshipEvent;
import com.ixvoro.android.discovery.event.GroupEvent;

public class LoginHelper {

    /**
     * 登录成功后同步好友和群组
     */
    public static void onLoginSuccess() {
        FriendshipEvent.getInstance().refresh();
        GroupEvent.getInstance().refresh();
    }
}
