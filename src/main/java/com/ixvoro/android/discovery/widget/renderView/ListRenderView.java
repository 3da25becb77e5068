/*
 * Row for article list messages: after the shared time and check box rendering it rebuilds a panel
 * with one inflated item per article. Each item shows the article title and image. Outside
 * selection mode a tap opens the article's text link in a web screen, and a long press opens a
 * popup whose share, copy, delete and more actions call back into the message or the chat view.
 * Non-article messages get only the base rendering.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Article;
import com.ixvoro.android.discovery.model.ArticleMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.ixvoro.android.discovery.widget.customPopup.MessageOperatePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ListRenderView extends CheckableRenderView {

    /**
     * Container that the article items are rebuilt into on every render.
     */
    public LinearLayout listPanel;

    public ListRenderView(Context context) {
        super(context);
    }

    public ListRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_item_card_list_message, this, true);
    }

    public static ListRenderView createListView(ViewGroup parent) {
        ListRenderView itemView = new ListRenderView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setOrientation(LinearLayout.VERTICAL);
        return itemView;
    }

    @Override
    protected void findViews() {
        super.findViews();

        // Runs inside the base constructor, so the card list layout must contain mixListPanel.
        listPanel = findViewById(R.id.mixListPanel);
    }

    @Override
    public void renderMessage(Message data, boolean hasCheckBox, ChatView chatView) {
        super.renderMessage(data, hasCheckBox, chatView);

        if (data instanceof ArticleMessage) {
            ArticleMessage articleMessage = (ArticleMessage) data;
            renderArticles(articleMessage, hasCheckBox, chatView);
        }

    }

    private void renderArticles(final ArticleMessage message, final boolean hasCheckBox, final ChatView chatView) {
        final Context context = getContext();
        // Clearing first stops items from a previous binding from piling up; with an empty article
        // list the panel stays empty.
        listPanel.removeAllViews();
        List<Article> articles = message.articles;
        for (int i = 0; i < articles.size(); i++) {
            // The index is copied into a final local so that the anonymous listeners below can
            // capture it.
            final int position = i;
            // Index 0 gets the top layout and every later index the common layout, so three
            // articles give one top item and two common ones.
            int layoutId = position == 0 ? R.layout.chat_public_mix_message_list_item_top
                    : R.layout.chat_public_mix_message_list_item_common;
            // Inflated against the panel to get its layout params but not attached; addView at the
            // end of the loop attaches it.
            View articleView = LayoutInflater.from(context).inflate(layoutId, listPanel, false);
            final ImageView imageView = articleView.findViewById(R.id.image);
            TextView tvTitle = articleView.findViewById(R.id.tvTitle);
            final Article article = articles.get(position);
            tvTitle.setText(article.title);
            // Without an image link the default link image is set directly; with one, Glide shows
            // that default as a placeholder until the bitmap loads.
            if (!TextUtils.isEmpty(article.imgLink)) {
                Glide.with(context)
						.asBitmap().load(article.imgLink)
						.apply(new RequestOptions()
								.placeholder(R.drawable.chat_link_default_image))
						.into(imageView);
            } else {
                imageView.setImageResource(R.drawable.chat_link_default_image);
            }

            if (!hasCheckBox) {
                // The sender name is read once here and passed to the web screen along with the
                // article's title, description, image and link.
                final String name = message.getName();
                articleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Articles without a text link ignore taps.
                        if (!TextUtils.isEmpty(article.textLink)) {
                            WebActivity.actionStart(context,
                                    article.title,
                                    article.desc,
                                    article.imgLink,
                                    article.textLink,
                                    name);
                        }
                    }
                });
                listPanel.setLongClickable(true);
                // The long press anchors the popup on the pressed item. Share and copy get the
                // article index so they act on that article, while delete and more act on the
                // whole message.
                articleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new MessageOperatePopup.Builder(context)
                                .setAnchorView(v)
                                .setMessageType(message.type)
                                .setGravity(Gravity.TOP)
                                .setListener(new MessageOperatePopup.MessageOperateListener() {
                                    @Override
                                    public void onShareClick() {
                                        message.share(context, position);
                                    }

                                    @Override
                                    public void onCopyClick() {
                                        message.copy(context, position);
                                    }

                                    @Override
                                    public void onDeleteClick() {
                                        chatView.deleteMsg(message);
                                    }

                                    @Override
                                    public void onMoreClick() {
                                        // Click More
                                        chatView.action(message);
                                    }
                                })
                                .build()
                                .show();
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            } else {
                // In selection mode the items get no listeners, and the panel's own click and
                // long-click flags are turned off.
                listPanel.setClickable(false);
                listPanel.setLongClickable(false);
            }

            listPanel.addView(articleView);
        }
    }
}
