/*
 * Static helpers for the chat screens. They decide when a message needs a time stamp, check
 * through the cached friend or stranger profiles whether an identifier is a 发现号 account, and
 * format a message time according to how far back it lies.
 */
package com.ixvoro.android.discovery.util;

import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.tencent.TIMUserProfile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountUtil {

    /**
     * 两条消息相隔超过5分钟时显示时间（单位：秒）
     */
    public static boolean needShowTime(long prevSec, long sec) {
        // The difference is taken as an absolute value, so argument order does not matter.
        // Messages exactly 300 seconds apart show no time; 301 seconds apart do.
        return Math.abs(sec - prevSec) > 5 * 60;
    }

    /**
     * 是否发现号：好友资料优先，其次陌生人资料
     */
    public static boolean isDiscoveryAccount(String identify) {
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        if (profile == null) {
            TIMUserProfile stranger = StrangerProfileInfo.getInstance().getStrangerProfile(identify);
            if (stranger != null) {
                // Wrapping the stranger profile in a FriendProfile reuses FriendProfile's getType
                // for the check below.
                profile = new FriendProfile(stranger);
            }
        }
        return profile != null && profile.getType() == FriendProfile.UserType.发现号;
    }

    /**
     * 今天显示时分，今年显示月日，更早显示年月日
     */
    public static String formatTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first because DAY_OF_YEAR repeats every year: the same calendar day
        // a year earlier matches on day of year but still gets the full yyyy-MM-dd pattern.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(long millis) {
        return formatTime(new Date(millis));
    }
}
