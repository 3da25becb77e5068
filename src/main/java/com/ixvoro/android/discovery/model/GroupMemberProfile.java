/*
 * Wraps a Tencent IM group member record as a profile summary for display, sorting and opening a
 * detail screen. The constructor copies the member's name card, user id, silence seconds and role,
 * then resolves richer profile data by id. It first looks for a friend profile and falls back to a
 * stranger profile only when none exists. Most getters delegate to the friend profile, building
 * one from the stranger profile on first use and caching it in the same field. Members sort by a
 * pinyin-derived key, with keys that start with a letter placed before all others.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.profile.GroupMemberProfileActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.util.PinyinUtil;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;

import java.io.Serializable;

public class GroupMemberProfile implements ProfileSummary, Serializable, Comparable {
    private String name;
    private String id;
    private long quietTime;
    private TIMGroupMemberRoleType roleType;
    /**
     * Both profile fields are transient, so after Java deserialization they are null and every
     * getter returns its default until getPersonalInfo runs again.
     */
    private transient TIMUserProfile timUserProfile;
    private transient FriendProfile friendProfile;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        name = info.getNameCard();
        id = info.getUser();
        quietTime = info.getSilenceSeconds();
        roleType = info.getRole();
        getPersonalInfo();
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it; being public, it
     * can also be called later to refresh the cached profiles.
     */
    public final void getPersonalInfo(){
        friendProfile = FriendshipInfo.getInstance().getProfile(getIdentify());
        if (friendProfile == null){
            // The stranger lookup runs only when the friend lookup returns null, so this method
            // sets at most one of the two profile fields.
            timUserProfile = StrangerProfileInfo.getInstance().getStrangerProfile(getIdentify());
        }
    }

    @Override
    public FriendProfile.UserType getType() {
        if (friendProfile != null){
            return friendProfile.getType();
        }
        if (timUserProfile != null){
            // Converting and storing the result in friendProfile means this and every other getter
            // take the first branch on later calls.
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getType();
        }
        // Fallback type used when neither lookup found the user.
        return FriendProfile.UserType.联系人;
    }

    public String getUserCode(){
        if (friendProfile != null){
            return friendProfile.getUserCode();
        }
        if (timUserProfile != null){
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getUserCode();
        }
        return "";
    }

    public String getSiteName(){
        if (friendProfile != null){
            return friendProfile.getSiteName();
        }
        if (timUserProfile != null){
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getSiteName();
        }
        return "";
    }

    public String getSiteCode(){
        if (friendProfile != null){
            return friendProfile.getSiteCode();
        }
        if (timUserProfile != null){
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getSiteCode();
        }
        return "";
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.chat_default_user_portrait_corner;
    }

    @Override
    public String getSortKey() {
        return PinyinUtil.toSortKey(getName());
    }

    @Override
    public String getAvatarUrl() {
        if (friendProfile!=null)
            return friendProfile.getAvatarUrl();
        if (timUserProfile!=null) {
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getAvatarUrl();
        }
        return "";
    }

    @Override
    public String getName() {
        // The group name card wins, then the profile name, then the raw id; for example, an empty
        // card with no friend or stranger profile yields the user id.
        if (!TextUtils.isEmpty(name))
            return name;
        if (friendProfile!=null)
            return friendProfile.getName();
        if (timUserProfile!=null) {
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getName();
        } else return id;
    }

    @Override
    public String getDescription() {
        if (friendProfile!=null)
            return friendProfile.getDescription();
        if (timUserProfile!=null) {
            friendProfile = new FriendProfile(timUserProfile);
            return friendProfile.getDescription();
        }
        // Returns null here, unlike the empty strings the other fallbacks return, so callers must
        // handle null.
        return null;
    }

    @Override
    public String getIdentify() {
        return id;
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, GroupMemberProfileActivity.class);
        // The member is passed to the activity as a JSON string under the "data" extra rather than
        // as a Serializable extra.
        intent.putExtra("data", JsonUtil.toJson(this));
        context.startActivity(intent);
    }

    public TIMGroupMemberRoleType getRole(){
        return roleType;
    }

    public String getNameCard(){
        if (name == null)
            return "";
        return name;
    }
    public long getQuietTime(){
        return quietTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    public void setRoleType(TIMGroupMemberRoleType roleType) {
        this.roleType = roleType;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the id, so a null id makes this throw.
        return getIdentify().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int compareTo(Object obj) {
        if (obj instanceof  GroupMemberProfile) {
            String thisKey = getSortKey();
            String thatKey = ((GroupMemberProfile) obj).getSortKey();
            // Example: comparing "abc" with "123" gives true against false, so the method returns
            // -1 and "abc" sorts first; two letter-initial keys fall through to a case-insensitive
            // comparison.
            boolean thisCharIsLetter = UrlUtil.startsWithLetter(thisKey);
            boolean thatCharIsLetter = UrlUtil.startsWithLetter(thatKey);
            if (thisCharIsLetter == thatCharIsLetter) {
                return thisKey.compareToIgnoreCase(thatKey);
            } else {
                return thisCharIsLetter ? -1 : 1;
            }
        }
        else throw new ClassCastException();
    }
}
