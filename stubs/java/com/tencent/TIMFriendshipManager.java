/*
 * Profile and friend queries in this stub are HTTP requests to the configured local server through
 * TIMServer, not calls to Tencent's IM service, and their results or error codes reach the
 * callback on the main thread.
 */
package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMServer.call(cb, new TIMServer.Call<TIMUserProfile>() {
            @Override
            public TIMUserProfile run() throws Exception {
                List<TIMUserProfile> list = profiles(TIMServer.get("im/profile"));
                if (list.isEmpty()) {
                    throw new TIMServer.Failure(70107, "用户不存在");
                }
                return list.get(0);
            }
        });
    }

    public void getUsersProfile(final List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        final StringBuilder ids = new StringBuilder();
        for (String id : identifiers) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        TIMServer.call(cb, new TIMServer.Call<List<TIMUserProfile>>() {
            @Override
            public List<TIMUserProfile> run() throws Exception {
                return profiles(TIMServer.get("im/profile?ids=" + java.net.URLEncoder.encode(ids.toString(), "UTF-8")));
            }
        });
    }

    /** The friends of the logged-in user. */
    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMServer.call(cb, new TIMServer.Call<List<TIMUserProfile>>() {
            @Override
            public List<TIMUserProfile> run() throws Exception {
                return profiles(TIMServer.get("im/friends"));
            }
        });
    }

    static List<TIMUserProfile> profiles(JSONArray array) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new TIMUserProfile(array.optJSONObject(i)));
        }
        return list;
    }
}
