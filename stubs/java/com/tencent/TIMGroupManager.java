/*
 * Group queries in this stub are HTTP requests to the local server; member lists are filtered by
 * role on the client and come back whole, in a single page, and getGroupPublicInfo returns the
 * same records as getGroupDetailInfo.
 */
package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The groups the logged-in user is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        details(null, cb);
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        details(groupIds, cb);
    }

    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        details(groupIds, cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        members(groupId, null, cb);
    }

    /** Members whose role matches {@code role} (null: every member); flags and seq page nothing here. */
    public void getGroupMembersV2(String groupId, long flags, TIMGroupMemberRoleType role, long seq,
                                  final TIMValueCallBack<TIMGroupMemberSuccV2> cb) {
        members(groupId, role, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                cb.onSuccess(new TIMGroupMemberSuccV2(list));
            }
        });
    }

    private void details(final List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        TIMServer.call(cb, new TIMServer.Call<List<TIMGroupDetailInfo>>() {
            @Override
            public List<TIMGroupDetailInfo> run() throws Exception {
                JSONArray array = TIMServer.get(groupIds == null ? "im/groups" : "im/groups?ids=" + join(groupIds));
                List<TIMGroupDetailInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new TIMGroupDetailInfo(array.optJSONObject(i)));
                }
                return list;
            }
        });
    }

    private void members(final String groupId, final TIMGroupMemberRoleType role, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMServer.call(cb, new TIMServer.Call<List<TIMGroupMemberInfo>>() {
            @Override
            public List<TIMGroupMemberInfo> run() throws Exception {
                JSONArray groups = TIMServer.get("im/groups?ids=" + java.net.URLEncoder.encode(groupId, "UTF-8"));
                if (groups.length() == 0) {
                    throw new TIMServer.Failure(10010, "群组不存在");
                }
                JSONArray array = groups.optJSONObject(0).optJSONArray("members");
                List<TIMGroupMemberInfo> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    TIMGroupMemberInfo info = new TIMGroupMemberInfo(array.optJSONObject(i));
                    if (role == null || info.getRole() == role) {
                        list.add(info);
                    }
                }
                return list;
            }
        });
    }

    private static String join(List<String> ids) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return java.net.URLEncoder.encode(sb.toString(), "UTF-8");
    }
}
