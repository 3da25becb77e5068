/*
 * Serves every discovery and IM call from one shared instance made on the first register call, so
 * the seeded state and every change that requests make to it last for the life of the JVM and are
 * shared by all clients. Unlike a real IM service, the signature is a random UUID with no expiry.
 * It is checked only against the last one issued to the X-IM-User account, so registering again
 * voids the earlier one.
 */
package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the discovery server and the IM server behind the Tencent IM stand-in: device
 * registration (issues the IM signature), menus and article search of discovery accounts, file
 * download, and the IM side (login by signature, profiles, friends, groups and members, message
 * relay with long polling, read marks, file upload). State is in memory, seeded from
 * discovery.json.
 */
public class DiscoveryApi {

    private static final Object LOCK = new Object();
    private static DiscoveryApi state;

    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    final Map<String, List<String>> friends = new HashMap<>();
    final Map<String, ObjectNode> groups = new LinkedHashMap<>();
    final Map<String, String> sigs = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<ObjectNode> messages = new ArrayList<>();
    final Map<String, Long> readMarks = new HashMap<>();
    final JsonNode seed = LocalServer.data("discovery");

    public static void register(LocalServer s) {
        synchronized (LOCK) {
            if (state == null) {
                state = new DiscoveryApi();
            }
        }
        final DiscoveryApi api = state;
        s.route("/app/registerdevice", api::registerDevice);
        s.route("/bestmp/menu/all", ex -> ex.respond(200, ok(api.seed.path("menus").path(ex.params().getOrDefault("appId", "")))));
        s.route("/bestmp/search/all", api::search);
        s.route("/file/download/", api::download);
        s.route("/im/", api::im);
        s.route("/im/send", api::im);
    }

    private DiscoveryApi() {
        for (JsonNode u : seed.path("users")) {
            users.put(u.path("id").asText(), (ObjectNode) u.deepCopy());
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = seed.path("friends").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            friends.put(e.getKey(), texts(e.getValue()));
        }
        for (JsonNode g : seed.path("groups")) {
            groups.put(g.path("id").asText(), (ObjectNode) g.deepCopy());
        }
    }

    static ObjectNode ok(Object data) {
        ObjectNode r = LocalServer.JSON.createObjectNode();
        r.put("isSuccess", true);
        r.put("message", "");
        r.set("data", LocalServer.JSON.valueToTree(data));
        return r;
    }

    static ObjectNode fail(String message) {
        ObjectNode r = LocalServer.JSON.createObjectNode();
        r.put("isSuccess", false);
        r.put("message", message);
        return r;
    }

    static List<String> texts(JsonNode array) {
        List<String> list = new ArrayList<>();
        for (JsonNode n : array) {
            list.add(n.asText());
        }
        return list;
    }

    /** The IM account is the courier's user id without '-'; an unknown courier gets an account, friends and groups of the seed defaults. */
    void registerDevice(LocalServer.Exchange ex) throws IOException {
        Map<String, String> p = ex.params();
        String userId = ex.header("X-Auth-UserId");
        if (isEmpty(p.get("token")) || isEmpty(p.get("device")) || isEmpty(userId)) {
            ex.respond(200, fail("设备注册失败：缺少用户或令牌"));
            return;
        }
        String id = userId.replace("-", "");
        synchronized (this) {
            if (!users.containsKey(id)) {
                JsonNode info = LocalServer.JSON.readTree(p.getOrDefault("deviceInfo", "{}"));
                ObjectNode u = LocalServer.JSON.createObjectNode();
                u.put("id", id);
                u.put("nick", info.path("userName").asText(ex.header("X-Auth-User")));
                u.put("type", 1);
                u.put("userCode", info.path("userCode").asText(""));
                u.put("siteCode", info.path("siteCode").asText(""));
                u.put("siteName", info.path("siteName").asText(""));
                users.put(id, u);
                friends.put(id, texts(seed.path("defaultFriends")));
                for (String g : texts(seed.path("defaultGroups"))) {
                    ObjectNode m = ((ArrayNode) groups.get(g).withArray("members")).addObject();
                    m.put("user", id);
                    readMarks.put(id + "|Group|" + g, (long) messages.size());
                }
            }
            String sig = UUID.randomUUID().toString();
            sigs.put(id, sig);
            ex.respond(200, ok(sig));
        }
    }

    void search(LocalServer.Exchange ex) throws IOException {
        String keyword = ex.params().getOrDefault("keyword", "");
        if (keyword.startsWith("\"")) {
            keyword = LocalServer.JSON.readTree(keyword).asText();
        }
        if (keyword.trim().isEmpty()) {
            ex.respond(200, fail("请输入关键字"));
            return;
        }
        ArrayNode found = LocalServer.JSON.createArrayNode();
        for (JsonNode a : seed.path("articles")) {
            if (a.path("title").asText().contains(keyword) || a.path("desc").asText().contains(keyword)) {
                found.add(a);
            }
        }
        ex.respond(200, ok(found));
    }

    void download(LocalServer.Exchange ex) throws IOException {
        String[] parts = ex.path().substring("/file/download/".length()).split("/");
        byte[] data = null;
        if (parts.length == 2) {
            synchronized (this) {
                data = files.get(parts[0] + "/" + parts[1]);
            }
            if (data == null && seed.path("files").has(parts[0] + "/" + parts[1])) {
                data = Base64.getDecoder().decode(seed.path("files").path(parts[0] + "/" + parts[1]).asText());
            }
        }
        if (data == null) {
            ex.respond(404, "");
        } else {
            ex.respond(200, data);
        }
    }

    // ---- IM server ----

    void im(LocalServer.Exchange ex) throws IOException {
        String op = ex.path().substring("/im/".length());
        String me = ex.header("X-IM-User");
        String sig = ex.header("X-IM-Sig");
        synchronized (this) {
            if (me == null || sig == null || !sig.equals(sigs.get(me))) {
                ex.respond(401, imError(70013, "用户签名无效"));
                return;
            }
        }
        switch (op) {
            case "login":
                ex.respond(200, imOk());
                break;
            case "profile": {
                ArrayNode list = LocalServer.JSON.createArrayNode();
                synchronized (this) {
                    for (String id : ex.params().getOrDefault("ids", me).split(",")) {
                        if (users.containsKey(id)) {
                            list.add(withUrl(users.get(id), ex));
                        }
                    }
                }
                ex.respond(200, list);
                break;
            }
            case "friends": {
                ArrayNode list = LocalServer.JSON.createArrayNode();
                synchronized (this) {
                    for (String id : friends.getOrDefault(me, new ArrayList<>())) {
                        list.add(withUrl(users.get(id), ex));
                    }
                }
                ex.respond(200, list);
                break;
            }
            case "groups": {
                ArrayNode list = LocalServer.JSON.createArrayNode();
                String ids = ex.params().get("ids");
                synchronized (this) {
                    for (ObjectNode g : groups.values()) {
                        if (ids == null ? isMember(g, me) : ("," + ids + ",").contains("," + g.path("id").asText() + ",")) {
                            list.add(withUrl(g, ex));
                        }
                    }
                }
                ex.respond(200, list);
                break;
            }
            case "file": {
                String uuid = UUID.randomUUID().toString().replace("-", "");
                byte[] body = ex.body();
                synchronized (this) {
                    files.put("image/" + uuid, body);
                }
                ObjectNode r = imOk();
                r.put("uuid", uuid);
                r.put("url", "file/download/image/" + uuid);
                ex.respond(200, r);
                break;
            }
            case "send":
                send(ex, me);
                break;
            case "read": {
                JsonNode b = ex.json();
                synchronized (this) {
                    readMarks.put(me + "|" + b.path("type").asText() + "|" + b.path("peer").asText(), b.path("seq").asLong());
                }
                ex.respond(200, imOk());
                break;
            }
            case "poll":
                poll(ex, me);
                break;
            default:
                ex.respond(404, imError(404, "no such call"));
        }
    }

    private void send(LocalServer.Exchange ex, String me) throws IOException {
        JsonNode b = ex.json();
        String type = b.path("type").asText();
        String to = b.path("to").asText();
        synchronized (this) {
            boolean reachable = "Group".equals(type) ? groups.containsKey(to) && isMember(groups.get(to), me)
                    : "C2C".equals(type) && users.containsKey(to);
            if (!reachable || b.path("elems").size() == 0) {
                ex.respond(200, imError(10007, "无权向该会话发送消息"));
                return;
            }
            ObjectNode m = LocalServer.JSON.createObjectNode();
            // Seq is the message's place in one list shared by every conversation, so one
            // conversation's seqs have gaps. Poll's after parameter and the read marks compare
            // against these global numbers.
            m.put("seq", messages.size() + 1);
            m.put("msgId", b.path("msgId").asText(UUID.randomUUID().toString()));
            m.put("from", me);
            m.put("type", type);
            m.put("to", to);
            m.put("time", System.currentTimeMillis() / 1000);
            m.set("elems", b.path("elems"));
            messages.add(m);
            reply(m);
            notifyAll();
            ObjectNode r = imOk();
            r.put("seq", m.path("seq").asLong());
            r.put("time", m.path("time").asLong());
            ex.respond(200, r);
        }
    }

    /** A discovery account (type 0) answers a menu event with the reply the seed holds for its key. */
    private void reply(JsonNode m) throws IOException {
        JsonNode account = users.get(m.path("to").asText());
        JsonNode elem = m.path("elems").path(0);
        if (account == null || account.path("type").asInt() != 0 || !"Custom".equals(elem.path("type").asText())) {
            return;
        }
        JsonNode event = LocalServer.JSON.readTree(Base64.getDecoder().decode(elem.path("data").asText()));
        JsonNode answer = seed.path("menuReplies").path(event.path("EventKey").asText());
        if (!"menu".equals(event.path("Type").asText()) || answer.isMissingNode()) {
            return;
        }
        ObjectNode r = LocalServer.JSON.createObjectNode();
        r.put("seq", messages.size() + 1);
        r.put("msgId", UUID.randomUUID().toString());
        r.put("from", m.path("to").asText());
        r.put("type", "C2C");
        r.put("to", m.path("from").asText());
        r.put("time", System.currentTimeMillis() / 1000);
        ObjectNode e = r.putArray("elems").addObject();
        e.put("type", "Custom");
        e.put("data", Base64.getEncoder().encodeToString(LocalServer.JSON.writeValueAsBytes(answer)));
        messages.add(r);
    }

    /** Messages of this user after seq {@code after} (waits up to {@code wait} ms for one); each carries the reader's read mark. */
    private void poll(LocalServer.Exchange ex, String me) throws IOException {
        Map<String, String> p = ex.params();
        long after = Long.parseLong(p.getOrDefault("after", "0"));
        long deadline = System.currentTimeMillis() + Long.parseLong(p.getOrDefault("wait", "0"));
        ArrayNode list = LocalServer.JSON.createArrayNode();
        synchronized (this) {
            while (true) {
                for (ObjectNode m : messages) {
                    if (m.path("seq").asLong() > after && visible(m, me)) {
                        ObjectNode copy = m.deepCopy();
                        String peer = "C2C".equals(m.path("type").asText()) && !me.equals(m.path("from").asText())
                                ? m.path("from").asText() : m.path("to").asText();
                        copy.put("read", me.equals(m.path("from").asText())
                                || readMarks.getOrDefault(me + "|" + m.path("type").asText() + "|" + peer, 0L) >= m.path("seq").asLong());
                        copy.set("sender", withUrl(users.get(m.path("from").asText()), ex));
                        copy.set("member", member(groups.get(m.path("to").asText()), m.path("from").asText()));
                        list.add(copy);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (list.size() > 0 || left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        ex.respond(200, list);
    }

    private boolean visible(JsonNode m, String me) {
        if ("Group".equals(m.path("type").asText())) {
            return isMember(groups.get(m.path("to").asText()), me);
        }
        return me.equals(m.path("from").asText()) || me.equals(m.path("to").asText());
    }

    private static boolean isMember(JsonNode group, String user) {
        return member(group, user) != null;
    }

    private static JsonNode member(JsonNode group, String user) {
        for (JsonNode m : group == null ? LocalServer.JSON.createArrayNode() : group.path("members")) {
            if (user.equals(m.path("user").asText())) {
                return m;
            }
        }
        return null;
    }

    /** Avatars the server holds are named relative to it; clients get them under the address they called. */
    private static JsonNode withUrl(JsonNode node, LocalServer.Exchange ex) {
        if (node == null || !node.path("faceUrl").asText().startsWith("file/")) {
            return node;
        }
        ObjectNode copy = node.deepCopy();
        copy.put("faceUrl", "http://" + ex.header("Host") + "/" + node.path("faceUrl").asText());
        return copy;
    }

    private static ObjectNode imOk() {
        ObjectNode r = LocalServer.JSON.createObjectNode();
        r.put("code", 0);
        return r;
    }

    private static ObjectNode imError(int code, String desc) {
        ObjectNode r = LocalServer.JSON.createObjectNode();
        r.put("code", code);
        r.put("desc", desc);
        return r;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
