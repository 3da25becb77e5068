package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String selfSignature;
    private final Map<String, byte[]> customInfo = new HashMap<>();

    /** A user of the local server; its type and station go into the custom fields the app reads. */
    TIMUserProfile(JSONObject o) {
        identifier = o.optString("id");
        nickName = o.optString("nick");
        faceUrl = o.optString("faceUrl");
        selfSignature = o.optString("signature");
        Charset utf8 = Charset.forName("UTF-8");
        customInfo.put("Tag_Profile_Custom_UserType", String.valueOf(o.optInt("type", 1)).getBytes(utf8));
        try {
            JSONObject profile = new JSONObject();
            profile.put("UserCode", o.optString("userCode"));
            profile.put("SiteName", o.optString("siteName"));
            profile.put("SiteCode", o.optString("siteCode"));
            JSONObject info = new JSONObject();
            info.put("Profile", profile);
            info.put("StickIndex", o.optInt("stick"));
            customInfo.put("Tag_Profile_Custom_UserInfo", info.toString().getBytes(utf8));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    /**
     * Always empty in this stub, whereas the SDK returns the remark set for this friend.
     */
    public String getRemark() {
        return "";
    }

    /**
     * Always a new empty list here; the SDK gives the friend groups that hold this contact.
     */
    public List<String> getFriendGroups() {
        return new ArrayList<>();
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
