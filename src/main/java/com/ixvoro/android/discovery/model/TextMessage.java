/*
 * Chat text message that either wraps an SDK message whose first element is text or builds one
 * from a string. The text is kept in textContent and reused for display, summary, copy and WeChat
 * share. setView fills a TextView. In read-only mode it disables links and clicks. Otherwise,
 * links open an in-app web page, and a long press shows a popup whose share, copy, delete and more
 * actions call back into this message or the ChatView.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.ixvoro.android.discovery.util.LinkifyUtil;
import com.ixvoro.android.discovery.widget.ClickableSpanMovementMethod;
import com.ixvoro.android.discovery.widget.customPopup.MessageOperatePopup;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

/**
 * 文本消息
 */

public class TextMessage extends Message {

    /**
     * Display, summary, copy text and share payload all read this field.
     */
    public String textContent;

    public TextMessage(TIMMessage msg){
        type = "text";
        message = msg;
        // Element 0 must be a TIMTextElem; any other element type there makes this cast throw
        // ClassCastException.
        textContent = ((TIMTextElem) message.getElement(0)).getText();
    }

    /**
     * Both the SDK message and textContent get the text here, so getSummary, copy and share
     * see it for messages built this way.
     */
    public TextMessage(String msg){
        type = "text";
        textContent = msg;
        message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(msg);
        message.addElement(textElem);
    }

    @Override
    public ChatAdapter.RenderType getRenderType() {
        // The sender decides whether the adapter uses the own-side or the other-side text layout.
        return isSelf() ? ChatAdapter.RenderType.MESSAGE_TYPE_MINE_TEXT : ChatAdapter.RenderType.MESSAGE_TYPE_OTHER_TEXT;
    }

    @Override
    public void setView(View view, boolean isOnlyRead, final ChatView chatView) {
        final Context context = view.getContext();
        final String appName = context.getResources().getString(R.string.app_name);
        TextView textView = (TextView) view;
        textView.setText(textContent);
        // Read-only views clear the movement method and every click flag, so links and the
        // long-press menu do nothing.
        if (isOnlyRead) {
            textView.setMovementMethod(null);
            textView.setLinksClickable(false);
            textView.setLongClickable(false);
            textView.setClickable(false);
        } else {
            // In interactive mode, link spans receive taps through the custom movement method.
            // Each detected URL opens WebActivity titled with the app name, passing this message's
            // getName value as the source.
            textView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
            final String sharedFrom = getName();
            LinkifyUtil.linkify(textView, new LinkifyUtil.OnLinkClickListener() {
                @Override
                public void onLinkClicked(String url) {
                    WebActivity.actionStart(context,appName,
                            "来自"+appName+"的一条分享",null, url,sharedFrom);
                }
            });
            textView.setLongClickable(true);
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new MessageOperatePopup.Builder(context)
                            .setAnchorView(v)
                            .setType(type)
                            .setGravity(Gravity.TOP)
                            .setListener(new MessageOperatePopup.MessageOperateListener() {
                                @Override
                                public void onShareClick() {
                                    // Share and copy pass code 0, but the text overrides below
                                    // ignore the code and always use textContent.
                                    TextMessage.this.share(context,0);
                                }

                                @Override
                                public void onCopyClick() {
                                    TextMessage.this.copy(context,0);
                                }

                                @Override
                                public void onDeleteClick() {
                                    chatView.deleteMsg(TextMessage.this);
                                }

                                @Override
                                public void onMoreClick() {
                                    chatView.action(TextMessage.this);
                                }
                            }).build().show();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    /**
     * 获取消息摘要
     */
    @Override
    public String getSummary() {
        return textContent;
    }

    @Override
    public void save(Activity activity) {
        //暂不处理
    }

    @Override
    protected String getCopyText(int shareCode) {
        return textContent;
    }

    @Override
    protected WXMediaMessage buildWXMessage(Context context, int shareCode) {
        // The WeChat payload is a plain text object, and the same text is also set as its
        // description.
        WXTextObject textObject = new WXTextObject();
        textObject.text = textContent;
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = textObject;
        wxMediaMessage.description = textContent;
        return wxMediaMessage;
    }

}
