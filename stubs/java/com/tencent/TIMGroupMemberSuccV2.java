package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import java.util.List;

public class TIMGroupMemberSuccV2 {
    private final List<TIMGroupMemberInfo> members;

    TIMGroupMemberSuccV2(List<TIMGroupMemberInfo> members) {
        this.members = members;
    }

    public List<TIMGroupMemberInfo> getMemberInfoList() {
        return members;
    }
}
