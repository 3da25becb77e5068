package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONObject;

public class TIMGroupDetailInfo {
    final JSONObject json;

    TIMGroupDetailInfo(JSONObject o) {
        json = o;
    }

    public String getGroupId() {
        return json.optString("id");
    }

    public String getGroupName() {
        return json.optString("name");
    }

    public String getGroupType() {
        return json.optString("type");
    }

    public String getFaceUrl() {
        return json.optString("faceUrl");
    }

    public long getMemberNum() {
        return json.optJSONArray("members") == null ? 0 : json.optJSONArray("members").length();
    }
}
