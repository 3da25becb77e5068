/*
 * Carries a menu event as a custom element whose bytes are JSON with Type "menu" and an EventKey.
 * One constructor encodes the event for sending, and the other decodes eventKey from a received
 * message. Nothing is rendered, copied, shared or saved: those hooks are empty or return null.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuMessage extends Message {
    private String TAG = this.getClass().getSimpleName();
    public String eventKey;

    /**
     * Element 0 must be a TIMCustomElem. MessageFactory reaches this only after reading Type
     * "menu" from that element.
     */
    public MenuMessage(TIMMessage msg) {
        type = MessageFactory.TYPE_MENU;
        message = msg;
        TIMCustomElem customElem = (TIMCustomElem) msg.getElement(0);
        parse(customElem.getData());
    }

    public MenuMessage(String eventKey) {
        type = MessageFactory.TYPE_MENU;
        message = new TIMMessage();

        // If building the JSON fails, the element is still added, with empty data.
        String data = "";
        JSONObject json = new JSONObject();
        try {
            json.put("Type", MessageFactory.TYPE_MENU);
            json.put("EventKey", eventKey);
            data = json.toString();

        } catch (JSONException e) {
            Log.e(TAG, "generate json error");

        }
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decoding in parse and MessageFactory.
        elem.setData(data.getBytes());
        message.addElement(elem);

    }

    /**
     * eventKey stays null when Type differs (compared case-insensitively), a key is missing or the
     * JSON is malformed; these errors are only logged.
     */
    private void parse(byte[] data) {
        String jsonString = null;
        try {
            jsonString = new String(data, "UTF-8");
            JSONObject json = new JSONObject(jsonString);
            if (json.getString("Type").equalsIgnoreCase(MessageFactory.TYPE_MENU)) {
                eventKey = json.getString("EventKey");
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, "parse json error");
        }

    }

    /**
     * Returns no render type, so the adapter receives null for menu messages.
     */
    @Override
    public ChatAdapter.RenderType getRenderType() {
        return null;
    }

    @Override
    protected WXMediaMessage buildWXMessage(Context context, int id) {
        return null;
    }

    @Override
    protected String getCopyText(int id) {
        return null;
    }

    @Override
    public void setView(View view, boolean readonly, ChatView chatView) {

    }

    @Override
    public void save(Activity activity) {

    }

    @Override
    public String getSummary() {
        return null;
    }
}
