/*
 * Maps a received TIMMessage to the matching Message subclass. It also holds the type strings that
 * subclasses store in their type field and that custom elements carry under the JSON "Type" key.
 * getMessage returns null for element types it does not handle, and parse returns null for custom
 * types it does not know.
 */
package com.ixvoro.android.discovery.model;

import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {
    private static final String TAG = "MessageFactory";
    private MessageFactory() {

    }

    public final static String TYPE_TEXT = "text";
    public final static String TYPE_ARTICLE = "article";
    public final static String TYPE_MENU = "menu";
    public final static String TYPE_BACKGROUND = "background";
    public final static String TYPE_IMAGE = "image";
    public final static String TYPE_GROUP_TIPS = "group_tips";
    public final static String TYPE_LOCATION = "location";

    public static Message getMessage(TIMMessage data) {
        // Any message with more than one element becomes a LocationMessage, matching the
        // location-plus-snapshot shape that LocationMessage builds. Only single-element messages
        // are dispatched on element 0.
        if (data.getElementCount() > 1) {
            return new LocationMessage(data);
        }
        TIMElem elem = data.getElement(0);
        switch (elem.getType()) {
            case Text:
                return new TextMessage(data);
            case Image:
                return new ImageMessage(data);
            case Location:
                return new LocationMessage(data);
            case GroupTips:
                return new GroupTipMessage(data);
            case Custom:
                return parse(data);
            default:
                return null;
        }
    }

    /**
     * Decodes element 0 as UTF-8 JSON and dispatches on its Type, matched case-sensitively.
     * Malformed JSON or a missing Type is logged and returns null. An unknown Type returns null
     * without logging. "text", "image", "group_tips" and "location" are not matched here, so a
     * custom element carrying them also yields null.
     */
    private static Message parse(TIMMessage msg) {
        TIMCustomElem customElem = (TIMCustomElem) msg.getElement(0);

        try {
            String text = new String(customElem.getData(), "UTF-8");
            JSONObject json = new JSONObject(text);
            String type = json.getString("Type");
            switch (type) {
                case MessageFactory.TYPE_ARTICLE:
                    return new ArticleMessage(msg);
                case MessageFactory.TYPE_MENU:
                    return new MenuMessage(msg);
                case MessageFactory.TYPE_BACKGROUND:
                    return new BackgroundMessage(msg);
                default:
                    break;

            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "parse json error");
        }
        return null;
    }
}
