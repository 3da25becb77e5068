/*
 * Covers the profile screens against the stub server. A friend's profile has its fields set as
 * soon as setup returns, and its chat button opens a chat. A stranger's profile fills in only
 * later. A group profile shows a member preview and opens the full member list. The test also
 * covers saving an avatar. The full list must be sorted by PinyinUtil.toSortKey of each shown
 * name, and its side bar must show and hide the letter tip on touch. Each test logs in first, and
 * screens started from another are built from the intent Robolectric recorded.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.AvatarActivity;
import com.ixvoro.android.discovery.ui.profile.GroupMemberActivity;
import com.ixvoro.android.discovery.ui.profile.GroupMemberProfileActivity;
import com.ixvoro.android.discovery.widget.quickSideBar.QuickSideBarView;
import com.ixvoro.android.discovery.ui.profile.GroupProfileActivity;
import com.ixvoro.android.discovery.ui.profile.ProfileActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends DiscoveryTestBase {

    /**
     * Reads the text of the view with this id; it throws ClassCastException if that view is not a
     * TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void friendProfileShowsStationAndStartsAChat() {
        login();
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("identify", "u1002");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        // No wait is needed here: for a friend, these fields are already set when setup() returns.
        assertEquals("李四", text(profile, R.id.activity_profile_tvName));
        assertEquals("100102", text(profile, R.id.activity_profile_tvUserCode));
        assertEquals("杭州西湖站", text(profile, R.id.activity_profile_tvSiteName));
        assertEquals("聊一聊", text(profile, R.id.activity_profile_btnChat));

        profile.findViewById(R.id.activity_profile_btnChat).performClick();

        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("identify"));
        // Starting the chat also finishes the profile screen, with "u1002" passed on in the
        // "identify" extra.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void strangerProfileIsFetchedFromTheServer() {
        login();
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("identify", "u1003");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        // The test waits for the stranger's name, because it appears only after the profile is
        // fetched.
        waitFor(() -> text(profile, R.id.activity_profile_tvName).equals("王五"));
        assertEquals("杭州滨江站", text(profile, R.id.activity_profile_tvSiteName));
    }

    @Test
    public void groupProfileShowsThreeMembersAndOpensTheFullList() {
        login();
        Intent intent = new Intent(app, GroupProfileActivity.class).putExtra("identify", "g100");
        GroupProfileActivity group = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
        LinearLayout members = (LinearLayout) group.findViewById(R.id.activity_group_profile_members);

        // The preview holds exactly three members, and the "more members" view is visible for
        // opening the rest.
        waitFor(() -> members.getChildCount() == 3);
        assertEquals("西湖站派件群", text(group, R.id.activity_group_profile_tvGroupName));
        assertEquals("g100", text(group, R.id.activity_group_profile_tvGroupId));
        assertEquals(View.VISIBLE, group.findViewById(R.id.activity_group_profile_moreMembers).getVisibility());
        // Clicking the first preview member opens that member's profile, whose name and station
        // appear only after it loads.
        members.getChildAt(0).performClick();
        Intent member = shadowOf(group).getNextStartedActivity();
        GroupMemberProfileActivity memberProfile = Robolectric.buildActivity(GroupMemberProfileActivity.class, member).setup().get();
        waitFor(() -> text(memberProfile, R.id.activity_profile_tvName).equals("张三(西湖)"));
        assertEquals("杭州西湖站", text(memberProfile, R.id.activity_profile_tvSiteName));
        group.findViewById(R.id.activity_group_profile_moreMembers).performClick();
        Intent all = shadowOf(group).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), all.getComponent().getClassName());

        GroupMemberActivity memberList = Robolectric.buildActivity(GroupMemberActivity.class, all).setup().get();
        RecyclerView list = (RecyclerView) memberList.findViewById(R.id.activity_group_member_rvData);
        // At least five rows must be bound before the order check, which is more than the
        // three-member preview.
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        String previous = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 0 is passed for every row, so this check assumes the adapter has a single
            // row layout.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            String name = ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
            String key = com.ixvoro.android.discovery.util.PinyinUtil.toSortKey(name);
            // Each sort key must not come before the previous one, ignoring case. A key starting
            // with "#" may break the order; for example, a "#..." key following "Z..." passes.
            assertTrue(previous + " before " + key, previous.compareToIgnoreCase(key) <= 0 || key.startsWith("#"));
            previous = key;
        }
        QuickSideBarView sideBar = (QuickSideBarView) memberList.findViewById(R.id.quickSideBarView);
        // The side bar must have a measured height before a touch position on it can select a
        // letter.
        waitFor(() -> sideBar.getHeight() > 0);
        // A press at x 5, y 1 lands at the very top of the bar and shows "A" in the tip. Lifting
        // the finger hides the tip as INVISIBLE, not GONE.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
        View tips = memberList.findViewById(R.id.quickSideBarTipsView);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("A", ((TextView) ((ViewGroup) tips).getChildAt(0)).getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 1, 0));
        assertEquals(View.INVISIBLE, tips.getVisibility());
    }

    @Test
    public void avatarIsSavedToDownloads() {
        login();
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("identify", "u1002");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        profile.findViewById(R.id.activity_profile_avatar).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(AvatarActivity.class.getName(), open.getComponent().getClassName());
        // The avatar screen receives the face image URL in the "faceUrl" extra, and that URL
        // points at the stub server.
        assertTrue(open.getStringExtra("faceUrl").startsWith(server.baseUrl()));

        ActivityController<AvatarActivity> avatar = Robolectric.buildActivity(AvatarActivity.class, open).setup();
        shadowOf(avatar.get()).clickMenuItem(R.id.menu_save);

        // The save toast is the prefix "成功保存到" followed by the saved path, so cutting off the
        // prefix yields the file.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("成功保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("成功保存到".length()));
        // The file must sit directly in the public Downloads directory and must not be empty.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
