/*
 * Shows one group member's profile, passed as JSON in the "data" extra and parsed into a
 * GroupMemberProfile. Non-friends get a refresh from StrangerProfileInfo, which this activity
 * observes, so each notification redraws the screen through showProfile. showProfile picks between
 * a contact layout and a default layout by the profile's type, and it loads the avatar with Glide.
 * The chat button opens a one-to-one chat and closes this screen; a tapped avatar opens
 * AvatarActivity with its URL.
 */
package com.ixvoro.android.discovery.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.AvatarActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMConversationType;

import java.util.Observable;
import java.util.Observer;

public class GroupMemberProfileActivity extends BaseActivity implements View.OnClickListener, Observer {

    private GroupMemberProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Any exception here is only printed. If parsing threw, profile stays null, no observer is
        // added and showProfile draws nothing.
        try {
            String data = getIntent().getStringExtra("data");
            profile = JsonUtil.fromJson(data, GroupMemberProfile.class);
            StrangerProfileInfo strangerProfileInfo = StrangerProfileInfo.getInstance();
            strangerProfileInfo.addObserver(this);
            if (!FriendshipInfo.getInstance().isFriend(profile.getIdentify())) {
                strangerProfileInfo.refresh(profile.getIdentify());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showProfile();
    }

    /**
     * Runs again on each observer notification; every view is looked up and set afresh from the
     * profile's current state.
     */
    public void showProfile() {
        if (profile == null) return;

        profile.getPersonalInfo();

        // Drawable used both as the load placeholder and as the fallback avatar; both branches
        // below set the same resource.
        int bg = 0;
        // 昵称
        TextView tvUserNameDesc = (TextView) findViewById(R.id.activity_profile_tvUserName);
        // 姓名
        TextView tvNameDesc = (TextView) findViewById(R.id.activity_profile_tvName);
        // 用户编码
        View llUserCode = findViewById(R.id.activity_profile_llUserCode);
        TextView tvUserCode = (TextView) findViewById(R.id.activity_profile_tvUserCode);
        // 网点
        View llSite = findViewById(R.id.activity_profile_llSite);
        TextView tvSiteName = (TextView) findViewById(R.id.activity_profile_tvSiteName);
        // 公众号
        View rlDesc = findViewById(R.id.activity_profile_rlDesc);
        TextView tvDesc = (TextView) findViewById(R.id.activity_profile_desc);

        Button btnChat = (Button) findViewById(R.id.activity_profile_btnChat);

        // A null type leaves every view, the avatar included, as the layout defines it.
        if (profile.getType() == null) return;
        switch (profile.getType()) {
            // For 联系人, the user code and site rows appear only when they have values, and the
            // description row is hidden.
            case 联系人: {
                rlDesc.setVisibility(View.GONE);
                bg = R.drawable.chat_default_user_portrait_corner;
                tvUserNameDesc.setText("名称");
                tvNameDesc.setText(profile.getName());

                String userCode = profile.getUserCode();
                // The literal string "null" counts as absent, so a code of "null" hides the row
                // just as an empty one does.
                if (!TextUtils.isEmpty(userCode) && !userCode.equals("null")) {
                    llUserCode.setVisibility(View.VISIBLE);
                    tvUserCode.setText(userCode);
                } else {
                    llUserCode.setVisibility(View.GONE);
                }

                String siteName = profile.getSiteName();
                if (!TextUtils.isEmpty(siteName) && !siteName.equals("null")) {
                    llSite.setVisibility(View.VISIBLE);
                    tvSiteName.setText(siteName);
                } else {
                    llSite.setVisibility(View.GONE);
                }
                btnChat.setText("聊一聊");

                break;
            }

            // Every other type hides the code and site rows, shows the description, and relabels
            // the button.
            default: {
                llUserCode.setVisibility(View.GONE);
                llSite.setVisibility(View.GONE);
                rlDesc.setVisibility(View.VISIBLE);

                bg = R.drawable.chat_default_user_portrait_corner;
                tvUserNameDesc.setText("发现号");
                tvNameDesc.setText(profile.getName());
                tvDesc.setText(profile.getDescription());
                btnChat.setText("进入发现号");
            }
        }

        ImageView ivAvatar = (ImageView) findViewById(R.id.activity_profile_avatar);
        String faceUrl = profile.getAvatarUrl();
        if (!TextUtils.isEmpty(faceUrl)) {
            // dontTransform clears earlier transformations, so the rounded-corner transform set
            // after it is the one applied; bg shows while the image loads.
            Glide.with(this)
                    .asBitmap()
                    .load(faceUrl)
                    .apply(new RequestOptions()
                            .placeholder(bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform()
                            .transform(new RoundedCornersTransformation(this, 30, 0)))
            .into(ivAvatar);
            // The avatar is clickable only when there is a URL, so AvatarActivity is never opened
            // without one.
            ivAvatar.setOnClickListener(this);
        } else {
            // Without a URL, the fallback drawable is shown and any earlier click listener is
            // removed, which matters when showProfile runs again.
            ivAvatar.setImageResource(bg);
            ivAvatar.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishing after opening the chat drops this profile from the back stack.
        if (v.getId() == R.id.activity_profile_btnChat) {
            ChatActivity.navToChat(this, profile.getIdentify(), TIMConversationType.C2C);
            finish();
        }

        // Both ids are checked independently; a click on any other view does nothing.
        if (v.getId() == R.id.activity_profile_avatar) {
            Intent intent = new Intent(this, AvatarActivity.class);
            intent.putExtra("faceUrl", profile.getAvatarUrl());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable o, Object arg) {
        showProfile();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addObserver in onCreate, so the singleton no longer notifies or holds this
        // activity.
        StrangerProfileInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
