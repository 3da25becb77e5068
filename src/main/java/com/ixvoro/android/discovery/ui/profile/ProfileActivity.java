/*
 * Shows one user's profile screen, taking the user id from the "identify" extra. showProfile looks
 * the user up among friends first, then among cached stranger profiles, and fills the views
 * according to the profile type. For a user who is not a friend, onCreate asks StrangerProfileInfo
 * to refresh the profile. This activity observes that singleton, so update redraws the screen once
 * the profile changes. The chat button opens a one-to-one chat, and the avatar opens a full view
 * of the image.
 */
package com.ixvoro.android.discovery.ui.profile;

import android.content.Context;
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
import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.AvatarActivity;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMConversationType;
import com.tencent.TIMUserProfile;

import java.util.Observable;
import java.util.Observer;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, Observer {
    private static final String TAG = "ProfileActivity";

    private String identify;
    /**
     * Profile last resolved by showProfile; the avatar click reads its URL. It stays null while no
     * profile is known.
     */
    FriendProfile profile;

    /**
     * Starts this screen for a user id, which travels in the "identify" extra that onCreate reads.
     */
    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profile);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.identify = this.getIntent().getStringExtra("identify");
        StrangerProfileInfo profileInfo = StrangerProfileInfo.getInstance();
        // The observer is registered before the refresh is requested, so a change reported during
        // the refresh still reaches update.
        profileInfo.addObserver(this);
        // Friends are already known locally, so only other users are refreshed.
        if (!FriendshipInfo.getInstance().isFriend(this.identify)) {
            profileInfo.refresh(this.identify);
        }

        // Draws now with whatever is cached. If nothing is known yet, showProfile returns early
        // and update draws later.
        this.showProfile(this.identify);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The arguments are ignored; each notice redraws the profile for identify.
     */
    public void update(Observable o, Object arg) {
        this.showProfile(this.identify);
    }

    public void showProfile(String identify) {
        // A friend profile takes precedence over a stranger profile. The stranger's TIMUserProfile
        // is wrapped in a FriendProfile so that both cases fill the views the same way.
        this.profile = FriendshipInfo.getInstance().getProfile(identify);
        if (this.profile == null) {
            TIMUserProfile strangerProfile = StrangerProfileInfo.getInstance().getStrangerProfile(identify);
            if (strangerProfile != null) {
                this.profile = new FriendProfile(strangerProfile);
            }
        }

        if (this.profile == null) {
            return;
        }

        // Only the 发现号 type sets the title to the user's name.
        if (this.getSupportActionBar() != null && this.profile.getType() == FriendProfile.UserType.发现号) {
            this.getSupportActionBar().setTitle(this.profile.getName());
        }

        TextView name = (TextView) this.findViewById(R.id.activity_profile_tvUserName);
        TextView nickName = (TextView) this.findViewById(R.id.activity_profile_tvName);
        View userCodeView = this.findViewById(R.id.activity_profile_llUserCode);
        TextView userCode = (TextView) this.findViewById(R.id.activity_profile_tvUserCode);
        View siteView = this.findViewById(R.id.activity_profile_llSite);
        TextView site = (TextView) this.findViewById(R.id.activity_profile_tvSiteName);
        View descView = this.findViewById(R.id.activity_profile_rlDesc);
        TextView desc = (TextView) this.findViewById(R.id.activity_profile_desc);
        Button chat = (Button) this.findViewById(R.id.activity_profile_btnChat);
        // A null type returns before the switch, because switching on a null enum value throws.
        if (this.profile.getType() == null) {
            return;
        }

        int avatarRes;
        switch (this.profile.getType()) {
            // Every type except 联系人, including 发现号, takes this branch. The user code and site rows
            // are hidden and the description is shown.
            default:
                userCodeView.setVisibility(View.GONE);
                siteView.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                avatarRes = R.drawable.chat_default_user_portrait_corner;
                name.setText("发现号");
                nickName.setText(this.profile.getName());
                desc.setText(this.profile.getDescription());
                chat.setText("进入发现号");
                break;
            case 联系人:
                descView.setVisibility(View.GONE);
                avatarRes = R.drawable.chat_default_user_portrait_corner;
                name.setText("名称");
                nickName.setText(this.profile.getName());
                String userCodeVal = this.profile.getUserCode();
                // A user code that is empty or is the literal text "null" hides its row. The site
                // below follows the same rule.
                if (!TextUtils.isEmpty(userCodeVal) && !userCodeVal.equals("null")) {
                    userCodeView.setVisibility(View.VISIBLE);
                    userCode.setText(userCodeVal);
                } else {
                    userCodeView.setVisibility(View.GONE);
                }

                String siteVal = this.profile.getSiteName();
                if (!TextUtils.isEmpty(siteVal) && !siteVal.equals("null")) {
                    siteView.setVisibility(View.VISIBLE);
                    site.setText(siteVal);
                } else {
                    siteView.setVisibility(View.GONE);
                }

                chat.setText("聊一聊");
        }
        ImageView avatar = (ImageView) this.findViewById(R.id.activity_profile_avatar);
        String avatarUrl = this.profile.getAvatarUrl();
        // With a URL, the image loads over the placeholder and becomes clickable. Without one, the
        // default portrait is set and clicks are removed, so the avatar branch of onClick runs
        // only when there is a URL.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this).asBitmap().load(avatarUrl).apply(new RequestOptions().placeholder(avatarRes).diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()
                    .transform(new RoundedCornersTransformation(this, 30, 0))).into(avatar);
            avatar.setOnClickListener(this);
        } else {
            avatar.setImageResource(avatarRes);
            avatar.setOnClickListener(null);
        }

    }

    public void onClick(View v) {
        // Finishing after starting the chat means back from the chat does not return to this
        // screen.
        if (v.getId() == R.id.activity_profile_btnChat) {
            ChatActivity.navToChat(this, this.identify, TIMConversationType.C2C);
            this.finish();
        }

        if (v.getId() == R.id.activity_profile_avatar) {
            Intent it = new Intent(this, AvatarActivity.class);
            it.putExtra("faceUrl", this.profile.getAvatarUrl());
            this.startActivity(it);
        }

    }

    protected void onDestroy() {
        // Unregisters so the singleton stops holding this activity and calling update after it is
        // destroyed.
        StrangerProfileInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
