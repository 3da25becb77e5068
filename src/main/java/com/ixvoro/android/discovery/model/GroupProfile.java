/*
 * Adapts a TIMGroupDetailInfo to ProfileSummary for contact lists. The name, avatar URL and id
 * come from the SDK object. The type is always the group type and the avatar resource is a fixed
 * default group drawable. Clicking opens GroupProfileActivity with the group id in the identify
 * extra.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.profile.GroupProfileActivity;
import com.ixvoro.android.discovery.util.PinyinUtil;
import com.tencent.TIMGroupDetailInfo;

/**
 * 群资料
 */
public class GroupProfile implements ProfileSummary {
    private final TIMGroupDetailInfo info;

    public GroupProfile(TIMGroupDetailInfo info) {
        this.info = info;
    }

    @Override
    public FriendProfile.UserType getType() {
        return FriendProfile.UserType.群;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.chat_default_group_avatar;
    }

    @Override
    public String getAvatarUrl() {
        return info.getFaceUrl();
    }

    @Override
    public String getName() {
        return info.getGroupName();
    }

    @Override
    public String getDescription() {
        // Member count with the 人 suffix appended, so 12 members gives "12人".
        return info.getMemberNum() + "人";
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("identify", getIdentify());
        context.startActivity(intent);
    }

    @Override
    public String getIdentify() {
        return info.getGroupId();
    }

    @Override
    public String getSortKey() {
        // Recomputed from the current name through PinyinUtil on every call.
        return PinyinUtil.toPinyin(getName());
    }
}
