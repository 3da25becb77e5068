/*
 * Binds ProfileSummary rows for a RecyclerView and supplies sticky section headers for them. Rows
 * show avatar, name and description and pass clicks to the summary itself; headers group rows by
 * the summary's type. Items live in the adapter's own list, replaced whole by setItems(). Header
 * ids are computed from item positions, so sections form correctly only when the list is ordered
 * by type, as ContactActivity's sort does.
 */
package com.ixvoro.android.discovery.ui.contact;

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
import com.ixvoro.android.discovery.model.ProfileSummary;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.StickyHeaderAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private List<ProfileSummary> items = new ArrayList<>();

    public void setItems(List<ProfileSummary> items) {
        this.items.clear();
        // Copies the given list, so later changes to the caller's list do not affect the rows
        // until setItems() is called again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ContactAdapter() {
        // Stable ids come from getItemId(), which uses each summary's hashCode.
        setHasStableIds(true);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_summary, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        final ProfileSummary summary = items.get(position);

        if (!TextUtils.isEmpty(summary.getAvatarUrl())) {
            Glide.with(context).asBitmap().load(summary.getAvatarUrl()).apply(new RequestOptions()
                    .placeholder(summary.getAvatarRes())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform()
                    .transform(new RoundedCornersTransformation(context, 6, 0))).into(holder.avatar);
        } else {
            // Clearing first cancels any Glide load still bound to this recycled ImageView, so an
            // earlier row's avatar cannot arrive over the local resource.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(summary.getAvatarRes());
        }

        holder.name.setText(summary.getName());
        holder.des.setText(summary.getDescription());
        // A new listener is set on every bind, so the click always goes to the summary currently
        // shown in this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                summary.onClick(view.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int pos) {
        return items.get(pos).hashCode();
    }

    //===== item-header

    @Override
    public long getHeaderId(int position) {
        ProfileSummary summary = items.get(position);
        String title = "";
        if (summary.getType() != null) {
            title = summary.getType().toString();
        }

        if (!TextUtils.isEmpty(title)) {
            // The header id is the numeric value of the first character of the type's name, so all
            // items whose type names start with the same character share one header; a null type
            // or empty name gives 0.
            return title.charAt(0);
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_itemview_header, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = (TextView) viewholder.itemView;
        ProfileSummary summary = items.get(position);
        String title = "";
        if (summary.getType() != null) {
            title = summary.getType().toString();
        }
        textView.setText(title);
        viewholder.itemView.setBackgroundColor(Color.parseColor("#cccbcf"));
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView des;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            des = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
