/*
 * Row contract for contact lists: type, avatar resource or URL, name, description, click action,
 * identify and sort key.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;

/**
 * 联系人列表中的一项（好友、群、群成员）
 */
public interface ProfileSummary {

    FriendProfile.UserType getType();

    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    void onClick(Context context);

    String getIdentify();

    String getSortKey();
}
