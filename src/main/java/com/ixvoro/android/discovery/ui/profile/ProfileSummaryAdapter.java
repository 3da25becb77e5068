/*
 * Binds group member profiles to RecyclerView rows showing avatar, name and description. It also
 * supplies sticky section headers keyed by each member's sort key. getHeaderId and
 * onBindHeaderViewHolder apply the same rule: a key that UrlUtil.startsWithLetter accepts yields
 * its first character, and any other key yields '#'. A tap on a row is handed to the member
 * profile's own onClick.
 */
package com.ixvoro.android.discovery.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.StickyHeaderAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProfileSummaryAdapter extends RecyclerView.Adapter<ProfileSummaryAdapter.MemberViewHolder> implements
        StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is held, not copied, and positions index it directly.
     */
    private List<GroupMemberProfile> items;

    public ProfileSummaryAdapter(List<GroupMemberProfile> items) {
        this.items = items;
        // The stable ids come from getItemId below.
        this.setHasStableIds(true);
    }

    public ProfileSummaryAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_profile_summary, parent, false);
        return new ProfileSummaryAdapter.MemberViewHolder(itemView);
    }

    public void onBindViewHolder(ProfileSummaryAdapter.MemberViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final GroupMemberProfile memberProfile = this.items.get(position);
        // Glide.clear cancels any load still pending for a recycled holder, so an earlier row's
        // image cannot arrive after the default portrait is set.
        if (!TextUtils.isEmpty(memberProfile.getAvatarUrl())) {
            Glide.with(context).asBitmap().load(memberProfile.getAvatarUrl()).apply(new RequestOptions().placeholder(R
                    .drawable.chat_default_user_portrait_corner)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()
                    .transform(new RoundedCornersTransformation(context, 6, 0))).
                    into(holder.avatar);
        } else {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.chat_default_user_portrait_corner);
        }

        holder.name.setText(memberProfile.getName());
        holder.des.setText(memberProfile.getDescription());
        // A fresh listener is set on each bind so the tap acts on the member at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                memberProfile.onClick(v.getContext());
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        // The id is the profile's hashCode widened to long.
        return (long) this.items.get(position).hashCode();
    }

    /**
     * Example: if the letter test accepts "Anna", the id is 'A', which is 65. A rejected key gives
     * '#', which is 35, and a null or empty key gives 0.
     */
    public long getHeaderId(int position) {
        String sortKey = this.items.get(position).getSortKey();
        if (!TextUtils.isEmpty(sortKey)) {
            return !UrlUtil.startsWithLetter(sortKey) ? "#".charAt(0) : sortKey.charAt(0);
        } else {
            return 0L;
        }
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_itemview_header,
                parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Uses the same rule as getHeaderId. The header layout's root must be a TextView for the
        // casts below.
        if (UrlUtil.startsWithLetter(this.items.get(position).getSortKey())) {
            ((TextView) viewholder.itemView).setText("" + this.items.get(position).getSortKey().charAt(0));
        } else {
            ((TextView) viewholder.itemView).setText("#");
        }

        viewholder.itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Holds the avatar, name and description views, looked up once for each inflated row.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView des;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            des = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
