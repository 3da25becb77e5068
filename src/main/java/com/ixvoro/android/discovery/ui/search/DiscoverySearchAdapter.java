/*
 * Displays one RecyclerView list that holds either Article search results or history strings. Both
 * kinds share a single Object list, and each row's type is derived from the element's class and
 * its position. addItems and setRecords each replace the whole content. Among strings, the last
 * one is drawn as the clear-history row and the others as records. Record and clear rows report
 * clicks through the two listener interfaces, while article rows open WebActivity themselves.
 */
package com.ixvoro.android.discovery.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Article;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_NULL covers elements that are neither Article nor String; onCreateViewHolder has no
     * layout for it and returns null.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_RECORD = 2;
    private static final int TYPE_CLEAR = 3;

    /**
     * Mixed list of Article and String elements; both setters clear it first, so the two kinds are
     * never shown together.
     */
    List<Object> items = new ArrayList<>();
    OnRecordClickListener recordClickListener;
    OnClearClickListener clearClickListener;

    public DiscoverySearchAdapter() {
        // The stable ids are simply positions (see getItemId), so an id follows the slot, not the
        // item in it.
        setHasStableIds(true);
    }

    public void addItems(List<Article> articles) {
        items.clear();
        items.addAll(articles);
        notifyDataSetChanged();
    }

    public void setRecords(List<String> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    public void setRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    public void setClearClickListener(OnClearClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Article)
            return TYPE_ARTICLE;
        else if (item instanceof String) {
            // The last String is taken as the clear row whatever its text: for [a, b, label],
            // positions 0 and 1 are records and 2 is the clear row, and a list holding a single
            // string shows only a clear row.
            if (position == items.size() - 1) {
                return TYPE_CLEAR;
            } else {
                return TYPE_RECORD;
            }
        }
        return TYPE_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ARTICLE:
                View articleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discovery_search_item, parent, false);
                return new ArticleViewHolder(articleItemView);
            case TYPE_RECORD:
                View recordItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discovery_search_record, parent, false);
                return new RecordViewHolder(recordItemView);
            case TYPE_CLEAR:
                View clearItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discovery_search_clear, parent, false);
                return new ClearViewHolder(clearItemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Recomputes the type so the holder cast matches what onCreateViewHolder built for this
        // position.
        switch (getItemViewType(position)) {
            case TYPE_ARTICLE:
                ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                articleViewHolder.onBind((Article) item);
                break;
            case TYPE_RECORD:
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                recordViewHolder.onBind((String) item);
                break;
            case TYPE_CLEAR:
                ClearViewHolder clearViewHolder = (ClearViewHolder) holder;
                clearViewHolder.onBind((String) item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView name;
        TextView des;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            des = (TextView) itemView.findViewById(R.id.description);
        }

        public void onBind(final Article article) {
            Context context = itemView.getContext();
            // Articles with an image link load it as a bitmap, with the default image as
            // placeholder and full disk caching.
            if (!TextUtils.isEmpty(article.imgLink)) {
                Glide.with(context)
                        .asBitmap()
                        .load(article.imgLink)
                        .apply(new RequestOptions().placeholder(R.drawable.chat_link_default_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(avatar);
            } else {
                // Clearing cancels any load still pending on this recycled ImageView, so an
                // earlier article's image cannot arrive after the default is set.
                Glide.with(context).clear(avatar);
                avatar.setImageResource(R.drawable.chat_link_default_image);
            }
            name.setText(article.title);
            des.setText(article.desc);
            // The listener is replaced on every bind, so a click always opens the article
            // currently bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.actionStart(v.getContext(), article.title, article.desc, article.imgLink, article.textLink, "");
                }
            });
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView record;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // The record layout's root view must itself be a TextView, since the whole item view
            // is cast.
            record = (TextView) itemView;
        }

        public void onBind(final String item) {
            record.setText(item);
            // Rebinding replaces the listener, so a click reports the string now shown; with no
            // listener set the click is ignored.
            record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordClickListener != null) {
                        recordClickListener.onRecordClick(item);
                    }
                }
            });
        }
    }

    public class ClearViewHolder extends RecyclerView.ViewHolder {
        TextView clear;

        public ClearViewHolder(View itemView) {
            super(itemView);
            // As with records, the clear layout's root view is cast to TextView.
            clear = (TextView) itemView;
        }

        public void onBind(final String item) {
            clear.setText(item);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's label text; the activity's handler does not use it and
                    // clears every record.
                    if (clearClickListener != null) {
                        clearClickListener.onClearClick(item);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped history string; the activity resubmits it as a query.
     */
    public interface OnRecordClickListener {
        void onRecordClick(String item);
    }

    /**
     * Receives the tapped clear row's text.
     */
    public interface OnClearClickListener {
        void onClearClick(String item);
    }

}
