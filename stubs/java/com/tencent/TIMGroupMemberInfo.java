package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONObject;

public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;
    private final TIMGroupMemberRoleType role;

    TIMGroupMemberInfo(JSONObject o) {
        user = o.optString("user");
        nameCard = o.optString("nameCard");
        role = TIMGroupMemberRoleType.valueOf(o.optString("role", "Normal").isEmpty() ? "Normal" : o.optString("role", "Normal"));
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public long getSilenceSeconds() {
        return 0;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
