/*
 * Shows one group's profile screen with its name, id, avatar and up to three member rows. onCreate
 * reads the group id from the intent and starts a GroupInfoPresenter query. Its result arrives in
 * showGroupInfo, which fills the header views and then requests the member list; the reply comes
 * to onSuccess or onError. onSuccess draws the member rows and asks StrangerProfileInfo for the
 * profiles of members who are not friends. This activity observes that singleton, and update
 * redraws the rows from the stored members whenever it changes.
 */
package com.ixvoro.android.discovery.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.ui.image.AvatarActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupProfileActivity extends BaseActivity implements View.OnClickListener, GroupInfoView, TIMValueCallBack<TIMGroupMemberSuccV2>, Observer {

    /**
     * Group id passed in the "identify" extra. It is the title when the group has no name, and it
     * is forwarded to GroupMemberActivity.
     */
    private String identify;
    /**
     * Group type taken from the fetched info. It stays null until showGroupInfo runs, and the
     * more-members click passes it on.
     */
    private String type;
    private boolean isInGroup;
    private GroupInfoPresenter groupInfoPresenter;
    /**
     * First entry of the fetched info list; the avatar click reads its face URL.
     */
    private TIMGroupDetailInfo info;

    LinearLayout members;
    TextView moreMembers;
    ImageView avatar;
    TextView tvGroupId;
    TextView tvGroupName;

    private final String TAG = "GroupProfileActivity";
    /**
     * Number of member rows shown. A larger member count also reveals the more-members link.
     */
    private static final int MEMBER_COUNT = 3;
    /**
     * Members stored by the last showGroupMembers pass, kept so update can redraw them. Each pass
     * clears and refills it.
     */
    private List<TIMGroupMemberInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_profile);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.identify = this.getIntent().getStringExtra("identify");
        // Membership decides whether the presenter asks for detail or public info.
        this.isInGroup = GroupInfo.getInstance().isInGroup(this.identify);
        this.groupInfoPresenter = new GroupInfoPresenter(this, Collections.singletonList(this.identify),
                this.isInGroup);
        // showGroupInfo writes to the views looked up below, so they must be assigned before the
        // reply is delivered.
        this.groupInfoPresenter.fetchGroupInfo();

        avatar = (ImageView) findViewById(R.id.activity_group_profile_avatar);
        tvGroupId = (TextView) findViewById(R.id.activity_group_profile_tvGroupId);
        tvGroupName = (TextView) findViewById(R.id.activity_group_profile_tvGroupName);
        members = (LinearLayout) findViewById(R.id.activity_group_profile_members);
        moreMembers = (TextView) findViewById(R.id.activity_group_profile_moreMembers);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Runs when StrangerProfileInfo notifies its observers. The members are copied first
        // because showGroupMembers clears this.list before iterating its argument; passing the
        // field itself would empty it and draw no rows.
        if (list != null && !list.isEmpty()) {
            List<TIMGroupMemberInfo> temp = new ArrayList<>();
            temp.addAll(list);
            showGroupMembers(temp);
        }
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> list) {
        // Only the first entry is used because a single id was queried. An empty list would throw
        // here.
        this.info = list.get(0);
        this.type = this.info.getGroupType();
        if (this.getSupportActionBar() != null) {
            // The group id is the fallback title when the group name is empty.
            this.getSupportActionBar().setTitle(TextUtils.isEmpty(this.info.getGroupName()) ? this.identify : this
                    .info.getGroupName());
        }

        // Example: 5 members is more than MEMBER_COUNT 3, so the link shows; 3 members hides it.
        if (this.info.getMemberNum() > (long) MEMBER_COUNT) {
            this.moreMembers.setVisibility(View.VISIBLE);
        } else {
            this.moreMembers.setVisibility(View.GONE);
        }

        this.tvGroupName.setText(this.info.getGroupName());
        this.tvGroupId.setText(this.info.getGroupId());

        if (!TextUtils.isEmpty(this.info.getFaceUrl())) {
            Glide.with(this)
                    .asBitmap()
                    .load(this.info.getFaceUrl()).apply(new RequestOptions().placeholder(R.drawable.chat_default_group_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()
                    .transform(new RoundedCornersTransformation(this, 30, 0))).into(this.avatar);
            // The avatar is clickable only when a face URL exists, so the avatar branch of onClick
            // has a URL to pass.
            this.avatar.setOnClickListener(this);
        } else {
            this.avatar.setOnClickListener(null);
        }

        // The link gets its listener only once type is known. onError or an empty member reply
        // removes it again.
        this.moreMembers.setOnClickListener(this);
        // Requests the group's members; the reply is delivered to onSuccess or onError below.
        TIMGroupManager.getInstance().getGroupMembersV2(this.info.getGroupId(), 59L,
                null, 0L, this);
        // Observable ignores an observer that is already registered, so a repeated call here adds
        // no duplicate.
        StrangerProfileInfo.getInstance().addObserver(this);
    }

    @Override
    public void onError(int code, String desp) {
        // When the member request fails, the more-members link no longer responds to taps.
        this.moreMembers.setOnClickListener(null);
    }

    @Override
    public void onSuccess(TIMGroupMemberSuccV2 success) {
        if (success != null) {
            List<TIMGroupMemberInfo> data = success.getMemberInfoList();
            // The rows are drawn right away, before any stranger profiles are fetched.
            if (data != null && !data.isEmpty()) {
                this.showGroupMembers(data);
                List<String> strangers = new ArrayList<>();
                Iterator<TIMGroupMemberInfo> iterator = data.iterator();

                while (iterator.hasNext()) {
                    TIMGroupMemberInfo item = iterator.next();
                    // Friends are skipped. Only the remaining user ids are handed to
                    // StrangerProfileInfo, and a change notice from it reaches update.
                    if (!FriendshipInfo.getInstance().isFriend(item.getUser())) {
                        strangers.add(item.getUser());
                    }
                }

                StrangerProfileInfo.getInstance().getStrangerProfiles(strangers);
            } else {
                // An empty member list also disables the more-members link.
                this.moreMembers.setOnClickListener(null);
            }
        }
    }

    /**
     * Rebuilds the member rows from data, replacing the earlier rows and the contents of list.
     * Each member is wrapped in a GroupMemberProfile to get its avatar URL and name.
     */
    public void showGroupMembers(List<TIMGroupMemberInfo> data) {
        if (this.members != null) {
            this.members.removeAllViews();
            if (this.list != null) {
                this.list.clear();
                int i = 0;

                // i counts the members taken. With five members, rows for i = 0, 1 and 2 are
                // added, and the loop breaks at i = 3 before that row is added.
                for (Iterator<TIMGroupMemberInfo> iterator = data.iterator(); iterator.hasNext(); ++i) {
                    final TIMGroupMemberInfo member1 = iterator.next();
                    this.list.add(member1);
                    View v = LayoutInflater.from(this).inflate(R.layout.item_profile_summary, null);
                    ImageView memberAvatar = (ImageView) v.findViewById(R.id.avatar);
                    TextView memberName = (TextView) v.findViewById(R.id.name);
                    final GroupMemberProfile member = new GroupMemberProfile(member1);
                    // Without an avatar URL the layout's own image stays, and an empty name
                    // likewise leaves the text unset.
                    if (!TextUtils.isEmpty(member.getAvatarUrl())) {
                        Glide.with(this)
                                .asBitmap()
                                .load(member.getAvatarUrl()).apply(new RequestOptions().placeholder(R.drawable
                                .chat_default_user_portrait_corner).diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()
                                .transform(new RoundedCornersTransformation(this, 6, 0))).into(memberAvatar);
                    }

                    if (!TextUtils.isEmpty(member.getName())) {
                        memberName.setText(member.getName());
                    }

                    // only the first MEMBER_COUNT members are shown
                    if (i >= MEMBER_COUNT) {
                        break;
                    }

                    this.members.addView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent(GroupProfileActivity.this, GroupMemberProfileActivity.class);
                            // The member goes as JSON in the "data" extra, for
                            // GroupMemberProfileActivity to read.
                            it.putExtra("data", JsonUtil.toJson(member));
                            GroupProfileActivity.this.startActivity(it);
                        }
                    });
                }
            }
        }
    }

    /**
     * The more-members link and the group avatar share this listener, and the view id picks the
     * target screen.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.activity_group_profile_moreMembers) {
            Intent it = new Intent(this, GroupMemberActivity.class);
            it.putExtra("id", this.identify);
            // type is set in showGroupInfo before this listener is attached.
            it.putExtra("type", this.type);
            this.startActivity(it);
        }

        if (v.getId() == R.id.activity_group_profile_avatar) {
            Intent it = new Intent(this, AvatarActivity.class);
            it.putExtra("faceUrl", this.info.getFaceUrl());
            this.startActivity(it);
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onDestroy() {
        // Clears the stored members and unregisters from the StrangerProfileInfo singleton.
        // Otherwise the singleton would keep a reference to this activity and keep calling update.
        this.list.clear();
        StrangerProfileInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
