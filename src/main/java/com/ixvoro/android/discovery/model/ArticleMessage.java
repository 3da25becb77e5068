/*
 * Wraps a custom chat message whose payload is a JSON list of articles, and adapts it for chat
 * display, copying and WeChat sharing. The constructor decodes the first element's bytes as UTF-8
 * JSON. When its Type is article, in any letter case, it turns the Articles string into the
 * articles list. If parsing fails the list stays null; render type and summary cope with that, but
 * getCopyText and buildWXMessage index the list directly and need a valid pos.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.core.type.TypeReference;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMessage extends Message {
    public ArticleMessage(TIMMessage message) {
        type = "article";
        this.message = message;
        // Assumes element 0 is a custom element; any other element type throws ClassCastException.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    public List<Article> articles;

    private void parse(byte[] data) {
        try {
            String str = new String(data, "UTF-8");

            JSONObject object = new JSONObject(str);
            String type = object.getString("Type");
            if (type.equalsIgnoreCase("article")) {
                // Articles holds a JSON string, which is parsed a second time into Article
                // objects.
                String value = object.getString("Articles");
                articles = ApiParamUtil.fromJson(value,new TypeReference<List<Article>>(){});
            }
        } catch (IOException | JSONException e) {
            Log.e("Message", "parse json error");
        }
    }

    @Override
    public ChatAdapter.RenderType getRenderType() {
        // A single article renders as one card; a null list, an empty list or several articles use
        // the card list layout.
        if(articles == null || articles.size() != 1) {
            return ChatAdapter.RenderType.MESSAGE_TYPE_CARD_LIST;
        } else {
            return ChatAdapter.RenderType.MESSAGE_TYPE_CARD;
        }
    }

    @Override
    public String getSummary() {
        if (articles == null || articles.isEmpty()) {
            return "";
        }
        // The summary is the first article's title.
        return articles.get(0).title;
    }

    @Override
    public void save(Activity activity) {

    }

    @Override
    protected String getCopyText(int pos) {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns empty text when the article or its link is missing.
        if (articles.get(pos) == null || TextUtils.isEmpty(articles.get(pos).textLink)) {
            return stringBuilder.toString();
        }else {
            stringBuilder.append(articles.get(pos).textLink);
        }
        return stringBuilder.toString();
    }

    /**
     * Blocks while the image loads, so it must be called off the main thread.
     */
    @WorkerThread
    @Override
    protected WXMediaMessage buildWXMessage(Context context,int pos) {
            // Without a link there is nothing to share, so no message is built.
            if (articles.get(pos) == null || TextUtils.isEmpty(articles.get(pos).textLink)) {
                return null;
            }
            WXMediaMessage mediaMessage = null;
            try {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = articles.get(pos).textLink;
                mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = articles.get(pos).title;
                mediaMessage.description = articles.get(pos).desc;

                // load the thumbnail as a 118x118 bitmap, blocking
                Bitmap bitmap = Glide.with(context)
                        .asBitmap()
                        .load(articles.get(pos).imgLink)
                        .apply(new RequestOptions().optionalCenterCrop())
                        .submit(118, 118)
                        .get();
                byte[] imagebuf = UrlUtil.bitmapToBytes(bitmap, false);
                mediaMessage.thumbData = imagebuf;
            }catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            return mediaMessage;
    }


    @Override
    public void setView(View view, boolean isLeft, ChatView chatView) {

    }
}
