/*
 * Adapts a chat user profile into a contact-list entry, reading type, user code, site and pin rank
 * from the profile's custom fields. parse decodes these UTF-8 fields, and any getter whose value
 * is still empty runs it again. A profile whose custom info arrives late is therefore picked up on
 * the next access. compareTo orders entries by type and then by the pinyin of the display name.
 * onClick opens a chat for 发现号 entries and a profile page for all others.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.profile.ProfileActivity;
import com.ixvoro.android.discovery.util.PinyinUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMUserProfile;

import java.util.Map;

import org.json.JSONObject;

public class FriendProfile implements ProfileSummary, Comparable {

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
        TIMUserProfile userProfile = profile;
        parse(userProfile.getCustomInfo());
    }

    private boolean isSelected;
    private TIMUserProfile profile;
    /**
     * The stick index from the custom user info, or 0 when it is absent.
     */
    int rank;
    public enum UserType {
        /**
         * Order matters: the stored type string is an index into values(), so 0 is 发现号, 1 is 联系人
         * and 2 is 群; reordering these changes the meaning of stored data.
         */
        发现号,  联系人, 群
    };
    UserType type;
    /**
     * These stay empty until parsed, and the getters treat empty as not yet parsed and try again.
     */
    String userCode = "",siteName = "", siteCode = "";

    /**
     * Any failure, such as a non-numeric or out-of-range type, bad JSON or a missing Profile key,
     * is caught and printed, leaving the fields assigned before the failure in place; for example,
     * a missing SiteName keeps the new userCode but leaves siteName and siteCode unchanged.
     */
    private void parse(Map<String, byte[]> customInfo) {
        try {
            if (customInfo == null || customInfo.isEmpty()) {
                return;
            }
            if (customInfo.get("Tag_Profile_Custom_UserType") != null) {
                String typeStr = new String(customInfo.get("Tag_Profile_Custom_UserType"), "UTF-8");
                Log.d("FriendProfile:typeStr", typeStr);
                // For example, a stored "2" gives 群, while "5" throws, is caught and leaves type
                // null.
                type = UserType.values()[Integer.parseInt(typeStr)];
            }

            if (customInfo.get("Tag_Profile_Custom_UserInfo") != null) {
                String userInfo = new String(customInfo.get("Tag_Profile_Custom_UserInfo"), "UTF-8");
                Log.d("FriendProfile:userInfo", userInfo);
                JSONObject object = new JSONObject(userInfo);
                JSONObject profileObj = object.optJSONObject("Profile");
                if(profileObj != null) {
                    userCode = profileObj.getString("UserCode");
                    siteName = profileObj.getString("SiteName");
                    siteCode = profileObj.getString("SiteCode");
                }
                // Read even when the Profile object is absent.
                rank = object.optInt("StickIndex");
                Log.d("Profile:StickIndex", "" + rank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRank() {
        return rank;
    }

    @Override
    public UserType getType() {
        // Parses again in case the custom info was unavailable when the object was built.
        if(type == null) {
            parse(profile.getCustomInfo());
        }

        if(type == null) {
            // Profiles with no usable type field default to 联系人.
            return UserType.联系人;
        }

        return type;
    }

    public String getUserCode() {
        if(TextUtils.isEmpty(userCode)) {
            parse(profile.getCustomInfo());
        }
        return userCode;
    }

    public String getSiteName() {
        if(TextUtils.isEmpty(siteName)) {
            parse(profile.getCustomInfo());
        }
        return siteName;
    }

    public String getSiteCode() {
        if(TextUtils.isEmpty(siteCode)) {
            parse(profile.getCustomInfo());
        }
        return siteCode;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.chat_default_user_portrait_corner;
    }

    @Override
    public String getAvatarUrl() {
        return  profile.getFaceUrl();
    }

    @Override
    public String getName() {
        // Falls back to the identifier when the nickname is empty.
        if (!profile.getNickName().equals("")) {
            return profile.getNickName();
        } else {
            return profile.getIdentifier();
        }
    }

    @Override
    public String getDescription() {
        return profile.getSelfSignature();
    }

    @Override
    public void onClick(Context context) {
        if (getType() == UserType.发现号) {
            ChatActivity.navToChat(context, profile.getIdentifier(), TIMConversationType.C2C);
        } else {
            ProfileActivity.navToProfile(context, profile.getIdentifier());
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return  profile.getRemark();
    }

    public String getGroupName() {
        // A profile with no friend groups is reported under the default group label.
        if(profile.getFriendGroups().size() == 0) return "默认分组";
        return profile.getFriendGroups().get(0);
    }

    @Override
    public String getSortKey() {
        return PinyinUtil.toPinyin(getName());
    }

    @Override
    public int hashCode() {
        // The hash depends only on the identifier.
        return getIdentify().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * 发现号 entries sort before every other type, then 群 before 联系人 as in the contact list.
     * Entries of the same type sort by pinyin sort key, ignoring case. Any non-FriendProfile
     * argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof FriendProfile) {
            FriendProfile temp = (FriendProfile) o;
            if (getType() == temp.getType()) {
                return getSortKey().compareToIgnoreCase(((FriendProfile) o).getSortKey());
            } else {
                // Examples: 群 against 联系人 gives -1, 联系人 against 群 gives 1, and 群 against 发现号 also
                // gives 1.
                if (getType() == UserType.发现号)
                    return -1;
                else return getType() == UserType.群 && temp.getType() == UserType.联系人 ? -1 : 1;
            }
        } else {
            throw new ClassCastException();
        }
    }
}
