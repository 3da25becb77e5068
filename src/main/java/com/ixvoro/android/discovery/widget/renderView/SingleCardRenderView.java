/*
 * Renders a chat item that shows one article card: a title, a formatted time, a description and an
 * optional image loaded with Glide. renderMessage lets the superclass render first, then binds
 * only when the message is an ArticleMessage. The needShowTime flag picks one of two modes. When
 * it is false, tapping the card panel opens WebActivity with the article's links, and a long press
 * shows a popup whose share, copy, delete and more actions go to the message or the ChatView. When
 * it is true, both gestures are turned off and a different background is used.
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
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.util.AccountUtil;
import com.ixvoro.android.discovery.widget.customPopup.MessageOperatePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SingleCardRenderView extends CheckableRenderView {
    public TextView titleView;
    public TextView timeView2;
    public ImageView imageView;
    public TextView textView;
    public LinearLayout mixPanelLayout;

    public SingleCardRenderView(Context context) {
        super(context);
    }

    public SingleCardRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        // Inflates with attachToRoot true, so the layout's root is added as a child of this view
        // and no separate root needs attaching.
        LayoutInflater.from(context).inflate(R.layout.chat_item_single_card_message, this, true);
    }

    /**
     * Builds the view with the parent's context, sizes it to match the parent in both directions
     * and stacks its children vertically; it does not add the view to the parent.
     */
    public static SingleCardRenderView create(ViewGroup parent) {
        SingleCardRenderView singleCardRenderView = new SingleCardRenderView(parent.getContext());
        singleCardRenderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        singleCardRenderView.setOrientation(LinearLayout.VERTICAL);
        return singleCardRenderView;
    }


    @Override
    protected void findViews() {
        // The superclass lookups run first, then this class fills the five card fields that
        // bindArticle later writes to.
        super.findViews();
        mixPanelLayout = findViewById(R.id.mixPanel);
        titleView = findViewById(R.id.tvTitle);
        imageView = findViewById(R.id.ivImage);
        timeView2 = findViewById(R.id.tvTime);
        textView = findViewById(R.id.tvText);
    }

    @Override
    public void renderMessage(Message message, boolean needShowTime, ChatView chatView) {
        super.renderMessage(message, needShowTime, chatView);

        if (message instanceof ArticleMessage) {
            bindArticle((ArticleMessage) message, needShowTime, chatView);
        }
    }

    private void bindArticle(final ArticleMessage message, boolean needShowTime, final ChatView chatView) {

        final Context context = getContext();
        // Only the first article is shown, so the message must hold at least one.
        final Article article = message.articles.get(0);
        titleView.setText(article.title);
        // The timestamp is treated as seconds and scaled to milliseconds; the long literal keeps
        // the product in long arithmetic, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, which
        // is far beyond int range.
        timeView2.setText(AccountUtil.formatTime(message.getMessage().timestamp() * 1000L));
        textView.setText(article.desc);
        // A null or empty image link hides the image with GONE so it takes no space; setting
        // VISIBLE here undoes a GONE left by an earlier bind of the same view.
        if (!TextUtils.isEmpty(article.imgLink)) {
            imageView.setVisibility(View.VISIBLE);
            // Loads the image as a bitmap with no transformation beyond an optional center crop,
            // and shows the default link image until the load finishes.
            Glide.with(context)
                .asBitmap()
                .load(article.imgLink)
                .apply(new RequestOptions()
                        .dontTransform()
                        .optionalCenterCrop().placeholder(R.drawable.chat_link_default_image))
                .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Without a time header the card is interactive: it gets a tap action, a long-press popup
        // and the search-bar style background.
        if (!needShowTime) {
            // The sender name is read once here and captured for the tap listener.
            final String name = message.getName();
            mixPanelLayout.setBackgroundResource(R.drawable.discovery_searchbar_background);
            mixPanelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the article has no text link.
                    if (!TextUtils.isEmpty(article.textLink)) {
                        WebActivity.actionStart(context, article.title, article.desc, article.imgLink, article.textLink,name);
                    }
                }
            });

            mixPanelLayout.setLongClickable(true);
            mixPanelLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is anchored to the pressed panel, placed with Gravity.TOP, and
                    // told the message type.
                    new MessageOperatePopup.Builder(context)
                        .setAnchor(v)
                        .setMessageType(message.type)
                        .setGravity(Gravity.TOP)
                        .setListener(new MessageOperatePopup.MessageOperateListener() {
                            @Override
                            public void onShareClick() {
                                message.share(context, 0);
                            }

                            @Override
                            public void onCopyClick() {
                                message.copy(context,0);
                            }

                            @Override
                            public void onDeleteClick() {
                                chatView.deleteMsg(message);
                            }

                            @Override
                            public void onMoreClick() {
                                chatView.action(message);
                            }
                        }).build().show();
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        } else {
            // Listeners from an earlier bind stay attached, but a view that is neither clickable
            // nor long-clickable does not run them on touch.
            mixPanelLayout.setClickable(false);
            mixPanelLayout.setLongClickable(false);
            mixPanelLayout.setBackgroundResource(R.drawable.chat_mix_message_list_background);
        }
    }
}
