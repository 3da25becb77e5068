package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the courier backend that the app's ApiRequest speaks: {@code POST /api/<name>} with
 * a JSON body (scans: JSON or multipart with the pictures), the user's token in the "token"
 * header, JSON answers with the app's lower-case keys. Logins are checked against the users of
 * stubs/server/data/delivery.json (the password's MD5 digest, as the app sends it); uploaded scans
 * are kept and answer the bill trace. Also the GPS upload ({@code POST /gps/location/upload}),
 * crash reports, the app version ({@code GET /api/appVersion}, package download under
 * {@code /download/}) and the help pages ({@code /article/<name>}).
 */
public class DeliveryApi {
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "syncTime", "validateUser", "reportCrash", "appVersion", "logout"));
    private static final Map<String, String> SCAN_NAMES = new ConcurrentHashMap<>();

    static {
        SCAN_NAMES.put("receive", "收件");
        SCAN_NAMES.put("send", "发件");
        SCAN_NAMES.put("arrive", "到件");
        SCAN_NAMES.put("dispatch", "派件");
        SCAN_NAMES.put("bagging", "集包");
        SCAN_NAMES.put("sign", "签收");
        SCAN_NAMES.put("problem", "问题件");
    }

    private final JsonNode seed = LocalServer.data("delivery");
    private final LocalServer server;
    /** user key (site/user) → password digest */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orderStatus = new ConcurrentHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** users who passed the SMS check */
    private final Set<String> verifiedUsers = ConcurrentHashMap.newKeySet();
    /** users whose seeded password is weak, until they change it */
    private final Set<String> weakUsers = ConcurrentHashMap.newKeySet();
    /** phone → last text message sent */
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> tasks = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> recharges = new java.util.LinkedHashMap<>();
    /** COD orders by bill code, COD payments (QR codes asked for) by payment id */
    private final Map<String, ObjectNode> codOrders = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> codPayments = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** every accepted scan: type, billcode, scantime, site, user, scan */
    private final List<ObjectNode> scans = new ArrayList<>();
    private final List<JsonNode> locations = new ArrayList<>();
    private final List<JsonNode> crashes = new ArrayList<>();

    private DeliveryApi(LocalServer server) {
        this.server = server;
        for (JsonNode u : allUsers()) {
            passwords.put(key(u.path("sitecode").asText(), u.path("usercode").asText()), md5(u.path("password").asText()));
            if (isWeak(u.path("password").asText())) {
                weakUsers.add(key(u.path("sitecode").asText(), u.path("usercode").asText()));
            }
        }
        for (JsonNode t : seed.path("tasks")) {
            tasks.put(t.path("logisticid").asText(), ((ObjectNode) t).deepCopy());
        }
        for (JsonNode c : seed.path("codorders")) {
            codOrders.put(c.path("billcode").asText(), ((ObjectNode) c).deepCopy());
        }
        for (JsonNode t : seed.path("receivetasks")) {
            tasks.put(t.path("logisticid").asText(), ((ObjectNode) t).deepCopy());
        }
    }

    public static void register(LocalServer s) {
        DeliveryApi api = new DeliveryApi(s);
        s.route("/api/", api::handle);
        s.route("/gps/location/upload", api::gps);
        s.route("/sms/outbox", ex -> ex.respond(200, api.obj().put("text", api.smsOutbox.get(ex.params().get("phone")))));
        s.route("/pay/", api::pay);
        s.route("/wallet/", api::wallet);
        // Any path under /download/ answers with a short text naming the path, not the installable
        // package that the version's .apk URL points to.
        s.route("/download/", ex -> ex.respond(200, ("package " + ex.path()).getBytes(StandardCharsets.UTF_8)));
        s.route("/article/", ex -> {
            JsonNode article = api.seed.path("articles").path(ex.path().substring("/article/".length()));
            ex.http.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.respond(article.isMissingNode() ? 404 : 200, ("<html><body><h3>" + article.path("title").asText("文章不存在")
                    + "</h3>" + article.path("html").asText() + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String site, String user) {
        return site + "/" + user;
    }

    private ObjectNode obj() {
        return LocalServer.JSON.createObjectNode();
    }

    private void handle(LocalServer.Exchange ex) throws IOException {
        String[] parts = ex.path().substring("/api/".length()).split("/");
        String name = parts[0];
        ObjectNode user = tokens.get(String.valueOf(ex.header("token")));
        if (user == null && !OPEN.contains(name)) {
            if (name.equals("scanUpload")) {
                ex.respond(200, obj().put("serverflag", 3).put("servermessage", "Token失效请重新获取"));
            } else {
                ex.respond(401, obj().put("errormessage", "登录信息过期，请重新登录"));
            }
            return;
        }
        JsonNode body = name.equals("scanUpload") || name.equals("appVersion") ? null : ex.json();
        switch (name) {
            case "syncTime":
                ex.respond(200, LocalServer.JSON.getNodeFactory().textNode(OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString()));
                break;
            case "validateUser":
                ex.respond(200, validateUser(body));
                break;
            case "logout":
                tokens.remove(String.valueOf(ex.header("token")));
                ex.respond(200, obj());
                break;
            case "reportCrash":
                synchronized (crashes) {
                    crashes.add(body);
                }
                ex.respond(200, obj());
                break;
            case "appVersion":
                ObjectNode version = seed.path("appversion").deepCopy();
                version.put("url", server.baseUrl() + "download/delivery-" + version.path("versioncode").asInt() + ".apk");
                ex.respond(200, version);
                break;
            case "sendVerifyCode":
                String token = UUID.randomUUID().toString();
                String code = String.format("%06d", new Random().nextInt(1000000));
                verifyCodes.put(token, code);
                // No text message goes out here: the code is printed and kept as the phone's last
                // message for /sms/outbox, where a real backend would deliver it by SMS.
                System.out.println("[delivery] SMS to " + user.path("phone").asText() + ": " + code);
                smsOutbox.put(user.path("phone").asText(), "您的验证码是" + code);
                ex.respond(200, obj().put("verifycodetoken", token));
                break;
            case "submitVerifyCode":
                boolean ok = body.path("verifycode").asText().equals(verifyCodes.get(body.path("verifycodetoken").asText()));
                if (ok) {
                    verifiedUsers.add(key(site(user), user.path("usercode").asText()));
                }
                ex.respond(200, obj().put("resultcode", ok ? 0 : 1).put("message", ok ? "验证成功" : "验证码错误"));
                break;
            case "changeMobilePassword":
                ex.respond(200, changePassword(user, body));
                break;
            case "syncEmployees":
                ex.respond(200, bySite(seed.path("employees"), "ownersite", site(user)));
                break;
            case "syncProblemTypes":
                ex.respond(200, seed.path("problemtypes"));
                break;
            case "syncSubStates":
                ex.respond(200, newer(seed.path("signstates"), body.path("syncversion").asLong()));
                break;
            case "syncCantonInfo":
                ex.respond(200, newer(seed.path("cantons"), body.path("syncversion").asLong()));
                break;
            case "getEmployeeOrderStatus":
            case "setEmployeeOrderStatus":
                String k = key(site(user), user.path("usercode").asText());
                if (name.startsWith("set")) {
                    orderStatus.put(k, body.path("isemporderstatusopen").asBoolean());
                }
                ex.respond(200, obj().put("success", true).put("isemporderstatusopen", orderStatus.getOrDefault(k, false)));
                break;
            case "scanUpload":
                ex.respond(200, scanUpload(user, parts.length > 1 ? parts[1] : "", ex));
                break;
            case "getBillDetail":
                ex.respond(200, taskList(findTasks(body)));
                break;
            case "getReceiveTaskList":
                ex.respond(200, taskList(byStatus(bySite(LocalServer.JSON.valueToTree(tasks.values()), "sitecode", site(user)), body.path("statuscodes"))));
                break;
            case "searchBillDetailSingle":
                ArrayNode one = LocalServer.JSON.createArrayNode();
                for (ObjectNode t : tasks.values()) {
                    if (same(body, t, "billcode") || !body.path("packageno").asText("").isEmpty()
                            && body.path("packageno").asText("").equals(t.path("stampcode").asText())) {
                        one.add(t);
                    }
                }
                ex.respond(200, taskList(one).put("errormessage", one.size() == 0 ? "未查询到订单信息" : null));
                break;
            case "confirmReceive":
            case "directDispatch":
                ex.respond(200, name.equals("confirmReceive") && body.path(0).path("orderid").asText("").isEmpty()
                        ? receiveByBill(user, body) : confirm(name, body));
                break;
            case "reDispatchBill":
                for (JsonNode r : body) {
                    tasks.remove(r.path("orderid").asText());
                }
                ex.respond(200, obj().put("success", true));
                break;
            case "updateBillWeight":
            case "pickBillFailed":
            case "pushStampCode":
            case "getPaymentQrCode":
                ex.respond(200, updateTask(name, body));
                break;
            case "getBillPrintInfo":
                ex.respond(200, printInfo(body));
                break;
            case "getBillTrackComplex":
                ex.respond(200, billTrack(body.path("billcode").asText()));
                break;
            case "searchTabSite":
                ex.respond(200, findSite(body.path("sitecode").asText()));
                break;
            case "querySite":
                ex.respond(200, querySites(body));
                break;
            case "queryAbnormalSite":
                abnormalSite(ex, body.path("sitecode").asText());
                break;
            case "getBagCard":
                ex.respond(200, bagCard(body.path("bagcardcode").asText()));
                break;
            case "getSiteBalance":
                ex.respond(200, obj().put("success", true).put("sitecode", site(user))
                        .put("curmoney", findSite(site(user)).path("balance").asDouble()));
                break;
            case "getToDispatchList":
                ex.respond(200, withDispatchTasks(toDispatch(user, millis(body.path("starttime"))), user, millis(body.path("starttime"))));
                break;
            case "getSiteEmployeeOperationInfo":
                ex.respond(200, operationInfo(user, millis(body.path("starttime")), millis(body.path("endtime"))));
                break;
            case "siteRecharge":
                ObjectNode recharge = recharge(user, body);
                ex.respond(recharge.path("success").asBoolean() ? 200 : 400, recharge);
                break;
            case "getRechargeList":
                ObjectNode page = obj().put("success", true);
                page.set("rechargelist", rechargePage(site(user), body));
                ex.respond(200, page);
                break;
            case "getRechargeDetail":
                ObjectNode r = recharges.get(body.path("rechargeno").asText());
                ex.respond(200, r == null ? obj().put("success", false).put("errormessage", "充值记录不存在")
                        : r.deepCopy().put("success", true).put("rechargeno", r.path("orderid").asText()));
                break;
            case "queryBillMakerInfo":
            case "queryDestinationByAddress":
                String address = body.path("address").asText(body.path("city").path("namepath").asText() + body.path("keyword").asText());
                ex.respond(200, billMaker(address.replace("|", "")));
                break;
            case "searchSpecialOrder":
                ObjectNode special = obj().put("success", true);
                ArrayNode bills = special.putArray("billlist");
                for (ObjectNode c : codOrders.values()) {
                    if (contains(body.path("billcodes"), c.path("billcode").asText()) || contains(body.path("orderids"), c.path("orderid").asText())) {
                        bills.add(c);
                    }
                }
                ex.respond(200, special);
                break;
            case "getCodPaymentList":
                ObjectNode cod = obj().put("success", true);
                cod.set("infolist", codPaymentPage(user, body));
                ex.respond(200, cod);
                break;
            case "searchPaymentQrCode":
                ex.respond(200, codPayment(user, body));
                break;
            case "checkRealNameByBillCode":
                ex.respond(200, realName(body.path("billcode").asText()));
                break;
            case "checkRealNameByOrderId":
                ex.respond(200, realName(body));
                break;
            default:
                ex.respond(404, obj().put("errormessage", "接口不存在: " + name));
        }
    }

    private static String site(JsonNode user) {
        return user.path("sitecode").asText();
    }

    private ObjectNode validateUser(JsonNode body) {
        String site = body.path("sitecode").asText();
        String code = body.path("usercode").asText();
        ObjectNode answer = obj().put("issuccess", false);
        JsonNode siteNode = findSite(site);
        if (siteNode.isNull()) {
            return answer.put("validationflag", 2).put("validationmessage", "网点编号不存在");
        }
        String digest = passwords.get(key(site, code));
        if (digest == null || !digest.equals(body.path("password").asText())) {
            return answer.put("validationflag", 1).put("validationmessage", "用户名或密码错误");
        }
        JsonNode user = null;
        for (JsonNode u : allUsers()) {
            if (u.path("sitecode").asText().equals(site) && u.path("usercode").asText().equals(code)) {
                user = u;
            }
        }
        if (user.path("minappversion").asInt() > body.path("appversion").asInt()) {
            return answer.put("validationflag", 15).put("validationmessage", "当前版本过低，请更新到最新版本后再登录");
        }
        String token = UUID.randomUUID().toString();
        ObjectNode session = obj().put("usercode", code).put("sitecode", site).put("phone", user.path("phone").asText());
        tokens.put(token, session);
        return answer.put("issuccess", true).put("token", token)
                .put("userid", user.path("userid").asText()).put("hsuserguid", user.path("userid").asText())
                .put("usercode", code).put("username", user.path("username").asText())
                .put("sitecode", site).put("sitename", siteNode.path("sitename").asText())
                .put("sitetype", siteNode.path("sitetype").asText()).put("employeetype", user.path("employeetype").asText())
                .put("siteprovince", siteNode.path("province").asText()).put("sitecity", siteNode.path("city").asText())
                .put("phone", user.path("phone").asText())
                .put("isweakpassword", weakUsers.contains(key(site, code)))
                .put("needtwovalidation", user.path("twostep").asBoolean() && !verifiedUsers.contains(key(site, code)));
    }

    private ObjectNode changePassword(JsonNode user, JsonNode body) {
        String k = key(site(user), user.path("usercode").asText());
        if (!body.path("OldPassword").asText().equals(passwords.get(k))) {
            return obj().put("success", false).put("errormessage", "原密码错误");
        }
        passwords.put(k, body.path("NewPassword").asText());
        weakUsers.remove(k);
        return obj().put("success", true);
    }

    private JsonNode findSite(String code) {
        for (JsonNode s : seed.path("sites")) {
            if (s.path("sitecode").asText().equals(code)) {
                return s;
            }
        }
        return LocalServer.JSON.nullNode();
    }

    private static ArrayNode bySite(JsonNode list, String field, String site) {
        ArrayNode out = LocalServer.JSON.createArrayNode();
        for (JsonNode n : list) {
            if (n.path(field).asText().equals(site)) {
                out.add(n);
            }
        }
        return out;
    }

    private static ArrayNode newer(JsonNode list, long version) {
        ArrayNode out = LocalServer.JSON.createArrayNode();
        for (JsonNode n : list) {
            if (n.path("syncversion").asLong() > version) {
                out.add(n);
            }
        }
        return out;
    }

    private ObjectNode scanUpload(JsonNode user, String type, LocalServer.Exchange ex) throws IOException {
        JsonNode models;
        int pictures = 0;
        String contentType = String.valueOf(ex.header("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            Map<String, List<byte[]>> form = Multipart.parse(contentType, ex.body());
            models = LocalServer.JSON.readTree(form.get("data").get(0));
            pictures = form.containsKey("files") ? form.get("files").size() : 0;
        } else {
            models = ex.json();
        }
        if (!SCAN_NAMES.containsKey(type)) {
            return obj().put("serverflag", 1).put("servermessage", "未知的扫描类型 " + type);
        }
        ObjectNode answer = obj().put("serverflag", 0).put("servermessage", "成功");
        ArrayNode handled = answer.putArray("handledscanidlist");
        ArrayNode unhandled = answer.putArray("unhandledscan");
        synchronized (scans) {
            for (JsonNode m : models) {
                String bill = m.path("billcode").asText();
                String time = m.path("scantime").asText();
                ObjectNode reject = obj().put("cid", m.path("cid").asLong()).put("billcode", bill).put("issuccess", false);
                if (bill.isEmpty()) {
                    unhandled.add(reject.put("errorflag", 4).put("errormessage", "单号不能为空").put("serializedobject", m.toString()));
                    continue;
                }
                boolean duplicate = false;
                for (ObjectNode s : scans) {
                    duplicate |= s.path("type").asText().equals(type) && s.path("billcode").asText().equals(bill)
                            && s.path("site").asText().equals(site(user));
                }
                if (duplicate) {
                    unhandled.add(reject.put("errorflag", 13).put("errormessage", "不允许重复数据"));
                    continue;
                }
                scans.add(obj().put("type", type).put("billcode", bill).put("scantime", time)
                        .put("site", site(user)).put("user", user.path("usercode").asText()).put("pictures", pictures)
                        .set("scan", m));
                handled.add(m.path("cid").asLong());
            }
        }
        return answer.put("acceptcount", handled.size()).put("rejectcount", unhandled.size());
    }

    /** The bill's stored scans, problem scans apart, and its order's parties; null for a bill the server knows nothing of. */
    private ObjectNode billTrack(String bill) {
        ObjectNode answer = obj().put("billcode", bill);
        ArrayNode infos = answer.putArray("billinfolist");
        ArrayNode normal = answer.putArray("normalscanlist");
        ArrayNode problems = answer.putArray("problemscanlist");
        for (ObjectNode t : tasks.values()) {
            if (!bill.isEmpty() && t.path("billcode").asText().equals(bill)) {
                infos.add(obj().put("sendman", t.path("name").asText()).put("sendmanmobile", t.path("mobile").asText())
                        .put("sendmanaddress", t.path("address").asText()).put("acceptman", t.path("consignee").asText())
                        .put("acceptmanmobile", t.path("consigneemobile").asText()).put("acceptmanaddress", t.path("shippingaddress").asText()));
                answer.put("freight", t.path("postfee").asDouble()).put("chargedweight", t.path("itemweight").asDouble());
            }
        }
        synchronized (scans) {
            for (ObjectNode s : scans) {
                if (!s.path("billcode").asText().equals(bill)) {
                    continue;
                }
                JsonNode scan = s.path("scan");
                String siteName = findSite(s.path("site").asText()).path("sitename").asText(s.path("site").asText());
                if (s.path("type").asText().equals("problem")) {
                    problems.add(obj().put("problemtype", problemName(scan.path("problemtype").asText()))
                            .put("problemcause", scan.path("problemcause").asText())
                            .put("registersitename", siteName).set("registerdate", scan.path("scantime")));
                } else {
                    normal.add(obj().put("scantype", SCAN_NAMES.get(s.path("type").asText()))
                            .put("trackdetail", "【" + siteName + "】" + SCAN_NAMES.get(s.path("type").asText()) + "，操作员：" + s.path("user").asText())
                            .put("datasource", "PDA").put("weight", scan.path("goodsweight").asDouble(scan.path("weight").asDouble()))
                            .set("scantime", scan.path("scantime")));
                }
            }
        }
        return infos.size() + normal.size() + problems.size() == 0 ? null : answer;
    }

    /** Millis of a date the app sent (number or ISO text); 0 when absent. */
    private static long millis(JsonNode date) {
        if (date.isNumber()) {
            return date.asLong();
        }
        return date.asText().isEmpty() ? 0 : OffsetDateTime.parse(date.asText()).toInstant().toEpochMilli();
    }

    /** Bills that arrived at the user's site since the given time and are not signed yet. */
    private ArrayNode toDispatch(JsonNode user, long since) {
        ArrayNode out = LocalServer.JSON.createArrayNode();
        synchronized (scans) {
            for (ObjectNode s : scans) {
                String bill = s.path("billcode").asText();
                if (!s.path("type").asText().equals("arrive") || !s.path("site").asText().equals(site(user))
                        || millis(s.path("scantime")) < since) {
                    continue;
                }
                boolean signed = false;
                for (ObjectNode other : scans) {
                    signed |= other.path("type").asText().equals("sign") && other.path("billcode").asText().equals(bill);
                }
                if (!signed) {
                    out.add(consignee(bill).put("billcode", bill).put("ordertype", "普通").set("scantime", s.path("scantime")));
                }
            }
        }
        return out;
    }

    /** The user's receive, dispatch and sign scans at the site, counted per day within the range. */
    private ArrayNode operationInfo(JsonNode user, long start, long end) {
        Map<java.time.LocalDate, ObjectNode> byDay = new java.util.TreeMap<>();
        JsonNode siteNode = findSite(site(user));
        String code = user.path("usercode").asText();
        synchronized (scans) {
            for (ObjectNode s : scans) {
                long t = millis(s.path("scantime"));
                if (!s.path("site").asText().equals(site(user)) || !s.path("user").asText().equals(code) || t < start || (end > 0 && t > end)) {
                    continue;
                }
                java.time.LocalDate day = java.time.Instant.ofEpochMilli(t).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                ObjectNode row = byDay.computeIfAbsent(day, d -> obj().put("collectdate", d.atStartOfDay(java.time.ZoneId.systemDefault()).toOffsetDateTime().toString())
                        .put("sitecode", site(user)).put("sitename", siteNode.path("sitename").asText()).put("employeecode", code)
                        .put("employeename", employeeName(code)).put("recbills", 0).put("dispbills", 0).put("signbills", 0));
                String field = s.path("type").asText().equals("receive") ? "recbills"
                        : s.path("type").asText().equals("dispatch") ? "dispbills" : s.path("type").asText().equals("sign") ? "signbills" : null;
                if (field != null) {
                    row.put(field, row.path(field).asInt() + 1);
                }
            }
        }
        return LocalServer.JSON.valueToTree(byDay.values());
    }

    private String employeeName(String code) {
        for (JsonNode e : seed.path("employees")) {
            if (e.path("employeecode").asText().equals(code)) {
                return e.path("employeename").asText();
            }
        }
        return code;
    }

    /** A recharge order of the site; it stays unpaid, as no payment service answers here. */
    private ObjectNode recharge(JsonNode user, JsonNode body) {
        double amount = body.path("rechargeamount").asDouble();
        if (amount <= 0) {
            return obj().put("success", false).put("errormessage", "充值金额必须大于0");
        }
        String orderId = "CZ" + System.currentTimeMillis() + recharges.size();
        String dealType = body.path("dealtype").asText("ALIAPP");
        recharges.put(orderId, obj().put("orderid", orderId).put("sitecode", site(user)).put("dealtype", dealType)
                .put("rechargeamount", amount).put("servicecharge", body.path("servicecharge").asDouble())
                .put("rechargestatus", "未支付").put("rechargetime", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString()));
        return obj().put("success", true).put("orderid", orderId).put("dealtype", dealType).put("rechargestatus", "未支付")
                .put("paydata", dealType.endsWith("BAR") ? server.baseUrl() + "pay/" + orderId : dealType.startsWith("WX")
                        ? "appid=wx&partnerid=" + site(user) + "&prepayid=" + orderId + "&noncestr=" + UUID.randomUUID().toString().substring(0, 8)
                        + "&package=Sign=WXPay&sign=" + md5(orderId) + "&timestamp=" + System.currentTimeMillis() / 1000
                        : "orderid=" + orderId + "&amount=" + amount);
    }

    /** The bill markers of an address: the held entry with the most region names and a street, all named in the address. */
    private ObjectNode billMaker(String address) {
        JsonNode best = null;
        for (JsonNode a : seed.path("addresses")) {
            boolean named = address.contains(a.path("street").asText());
            for (String part : a.path("region").asText().split("\\|")) {
                named &= address.contains(part);
            }
            if (named && (best == null || a.path("region").asText().length() + a.path("street").asText().length()
                    > best.path("region").asText().length() + best.path("street").asText().length())) {
                best = a;
            }
        }
        if (best == null) {
            return obj().put("isSuccessful", false);
        }
        String[] region = best.path("region").asText().split("\\|");
        return obj().put("isSuccessful", true).put("billmarker", best.path("billmarker").asText())
                .put("handbillmarker", best.path("handbillmarker").asText()).put("country", "中国")
                .put("province", region[0]).put("city", region.length > 1 ? region[1] : null);
    }

    private ObjectNode bagCard(String bag) {
        synchronized (scans) {
            for (ObjectNode s : scans) {
                JsonNode scan = s.path("scan");
                if (s.path("type").asText().equals("bagging") && scan.path("bagnumber").asText().equals(bag)) {
                    String dest = scan.path("destinationsite").asText();
                    return obj().put("issuccess", true).put("bagcardcode", bag).put("destinationsitecode", dest)
                            .put("destinationsitename", findSite(dest).path("sitename").asText(null));
                }
            }
        }
        return obj().put("issuccess", false).put("errormessage", "未查询到包号 " + bag);
    }

    private ArrayNode findTasks(JsonNode body) {
        ArrayNode out = LocalServer.JSON.createArrayNode();
        for (ObjectNode t : tasks.values()) {
            if (contains(body.path("billcodes"), t.path("billcode").asText())
                    || contains(body.path("quickorders"), t.path("stampcode").asText())
                    || contains(body.path("logisticids"), t.path("logisticid").asText())) {
                out.add(t);
            }
        }
        return out;
    }

    private static boolean same(JsonNode a, JsonNode b, String key) {
        return !a.path(key).asText("").isEmpty() && a.path(key).asText("").equals(b.path(key).asText());
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode n : list) {
            if (!value.isEmpty() && n.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode taskList(JsonNode list) {
        ObjectNode answer = obj().put("success", true);
        for (JsonNode t : list) {
            GeoApi.locate(GeoApi.locate((ObjectNode) t, "address", "sendlatitude", "sendlongitude"), "shippingaddress", "reclatitude", "reclongitude");
        }
        answer.set("tasklist", list);
        return answer;
    }

    private ObjectNode confirm(String name, JsonNode body) {
        ObjectNode answer = obj().put("success", true);
        ArrayNode infos = answer.putArray(name.equals("confirmReceive") ? "confirmreceiveinfolist" : "directdispinfolist");
        for (JsonNode r : body) {
            ObjectNode task = tasks.get(r.path("orderid").asText());
            boolean ok = task != null && (name.equals("confirmReceive") ? !task.path("internalstatuscode").asText().matches("03|16")
                    : !task.path("isdirectdisp").asBoolean());
            if (ok) {
                task.put("statusid", name.equals("confirmReceive") ? 2 : 3).put("statusname", name.equals("confirmReceive") ? "已揽收" : "已派送");
                if (!r.path("billcode").asText().isEmpty()) {
                    task.put("billcode", r.path("billcode").asText());
                }
                if (name.equals("confirmReceive")) {
                    task.put("internalstatuscode", "03");
                } else {
                    task.put("isdirectdisp", true);
                }
            }
            infos.add(obj().put("orderid", r.path("orderid").asText()).put("billcode", task == null ? r.path("billcode").asText() : task.path("billcode").asText())
                    .put("isreceivesuccess", ok).put("isdirectdisp", ok).put("resultmsg", ok ? null : task == null ? "订单不存在" : "订单状态已变更"));
        }
        return answer;
    }

    private ObjectNode updateTask(String name, JsonNode body) {
        ObjectNode task = tasks.get(body.path("logisticid").asText());
        if (task == null) {
            return obj().put("success", false).put("errormessage", "订单不存在");
        }
        ObjectNode answer = obj().put("success", true).put("orderid", task.path("logisticid").asText());
        switch (name) {
            case "updateBillWeight":
                double weight = body.path("weight").asDouble();
                task.put("itemweight", weight).put("postfee", 10 + Math.max(0, Math.ceil(weight) - 1) * 2);
                return answer.put("postfee", task.path("postfee").asDouble());
            case "pickBillFailed":
                task.put("statusid", 9).put("statusname", "揽收失败").put("internalstatuscode", "09").put("remark", body.path("reason").asText());
                return answer;
            case "pushStampCode":
                task.put("stampcode", body.path("stampcode").asText());
                return answer.put("stampcode", body.path("stampcode").asText());
            default:
                return answer.put("qrcodeurl", server.baseUrl() + "pay/" + task.path("logisticid").asText()
                        + "?type=" + body.path("paytype").asText() + "&amount=" + body.path("amount").asDouble());
        }
    }

    private ObjectNode printInfo(JsonNode body) {
        ObjectNode answer = obj().put("success", true);
        ArrayNode list = answer.putArray("billprintinfolist");
        for (JsonNode r : body) {
            ObjectNode task = tasks.get(r.path("orderid").asText());
            for (ObjectNode t : tasks.values()) {
                if (task == null && (same(r, t, "billcode") || same(r, t, "stampcode"))) {
                    task = t;
                }
            }
            if (task != null) {
                list.add(obj().put("orderid", task.path("logisticid").asText()).put("billcode", task.path("billcode").asText())
                        .put("stampcode", task.path("stampcode").asText()).put("sendman", task.path("name").asText())
                        .put("sendmanmobile", task.path("mobile").asText()).put("sendaddress", task.path("address").asText())
                        .put("acceptman", task.path("consignee").asText()).put("acceptmanmobile", task.path("consigneemobile").asText())
                        .put("acceptaddress", task.path("shippingaddress").asText())
                        .put("sendprovincename", task.path("provname").asText()).put("sendcityname", task.path("cityname").asText())
                        .put("sendcountyname", task.path("countyname").asText()).put("acceptprovincename", task.path("consigneeprov").asText())
                        .put("acceptcityname", task.path("consigneecity").asText()).put("acceptcountyname", task.path("consigneecounty").asText()));
            }
        }
        return answer;
    }

    private void gps(LocalServer.Exchange ex) throws IOException {
        if (tokens.get(String.valueOf(ex.header("token"))) == null) {
            ex.respond(401, obj().put("errormessage", "token"));
            return;
        }
        synchronized (locations) {
            if (ex.method().equals("GET")) {
                ex.respond(200, LocalServer.JSON.valueToTree(locations));
                return;
            }
            for (JsonNode n : ex.json()) {
                locations.add(n);
            }
        }
        ex.respond(200, obj().put("success", true));
    }

    /** Splits a multipart/form-data body into its named parts. */
    static class Multipart {
        static Map<String, List<byte[]>> parse(String contentType, byte[] body) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
            Map<String, List<byte[]>> parts = new ConcurrentHashMap<>();
            int pos = indexOf(body, b, 0);
            while (pos >= 0) {
                int start = pos + b.length + 2;
                int next = indexOf(body, b, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.computeIfAbsent(name, x -> new ArrayList<>()).add(Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** The consignee and the placed address of the receive task that holds the bill, if any. */
    private ObjectNode consignee(String bill) {
        for (ObjectNode t : tasks.values()) {
            if (t.path("billcode").asText().equals(bill)) {
                return GeoApi.locate(obj().put("acceptman", t.path("consignee").asText()).put("acceptmobile", t.path("consigneemobile").asText())
                        .put("address", t.path("shippingaddress").asText()), "address", "reclatitude", "reclongitude");
            }
        }
        return obj();
    }

    private String problemName(String code) {
        for (JsonNode p : seed.path("problemtypes")) {
            if (p.path("problemcode").asText().equals(code)) {
                return p.path("problem").asText();
            }
        }
        return code;
    }

    /** The held sites in the chosen province, city and county whose name, code or ranges hold the keyword. */
    private ArrayNode querySites(JsonNode body) {
        ArrayNode found = LocalServer.JSON.createArrayNode();
        for (JsonNode site : seed.path("querysites")) {
            String text = site.path("sitename").asText() + site.path("sitecode").asText() + site.path("dispatchrange").asText();
            boolean inArea = true;
            for (String level : new String[]{"province", "city", "county"}) {
                String wanted = body.path(level).asText("");
                inArea &= wanted.isEmpty() || wanted.equals(site.path(level).asText());
            }
            if (inArea && text.contains(body.path("querydetail").asText(""))) {
                found.add(site);
            }
        }
        return found;
    }

    /** A site's abnormal state: abnormal while a held abnormality has not ended. */
    private void abnormalSite(LocalServer.Exchange ex, String code) throws IOException {
        JsonNode site = LocalServer.JSON.nullNode();
        for (JsonNode s : seed.path("querysites")) {
            site = s.path("sitecode").asText().equals(code) ? s : site;
        }
        if (site.isNull()) {
            ex.respond(404, obj().put("errormessage", "网点编号不存在：" + code));
            return;
        }
        ObjectNode answer = obj().put("sitecode", code).put("sitename", site.path("sitename").asText()).put("isabnormal", false);
        for (JsonNode a : seed.path("abnormalsites")) {
            if (a.path("sitecode").asText().equals(code) && millis(a.path("endtime")) > System.currentTimeMillis()) {
                answer.put("isabnormal", true).put("abnormaltype", a.path("abnormaltype").asText()).set("endtime", a.path("endtime"));
            }
        }
        ex.respond(200, answer);
    }

    private ObjectNode realName(String bill) {
        for (JsonNode r : seed.path("realnames")) {
            if (r.path("billcode").asText().equals(bill)) {
                return ((ObjectNode) r.deepCopy()).put("success", true);
            }
        }
        return obj().put("success", false).put("errormessage", "未查询到实名信息");
    }

    /** Receive tasks whose internal status is one of the codes asked for (all when none are given). */
    private static ArrayNode byStatus(ArrayNode list, JsonNode codes) {
        ArrayNode out = LocalServer.JSON.createArrayNode();
        for (JsonNode t : list) {
            if (codes.size() == 0 || contains(codes, t.path("internalstatuscode").asText())) {
                out.add(t);
            }
        }
        return out;
    }

    /** The payment QR page (GET) and the payer's phone paying it (POST): the order or COD bill becomes paid. */
    private void pay(LocalServer.Exchange ex) throws IOException {
        String id = ex.path().substring("/pay/".length());
        ObjectNode task = tasks.containsKey(id) ? tasks.get(id) : recharges.get(id);
        ObjectNode payment = codPayments.get(id);
        if (payment != null) {
            ObjectNode order = codOrders.get(payment.path("billcode").asText());
            // A bare POST marks the payment paid; no payment service is asked and no amount is
            // checked, unlike a real QR payment.
            if (ex.method().equals("POST")) {
                payment.put("paymentstatuscode", 1).put("paymentstatus", "已支付");
                order.put("codreceiptstatus", "COMPLETED").put("codreceiptamount", payment.path("paymentamount").asDouble())
                        .put("codreceipttype", payment.path("dealtype").asText());
            }
            String result = server.baseUrl() + "wallet/bestapppay/syncresult?orderid=" + id + "&type=" + payment.path("dealtype").asText();
            ex.http.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.respond(200, ("<html><head>" + (payment.path("paymentstatuscode").asInt() == 1 && "1".equals(ex.params().get("redirect"))
                    ? "<meta http-equiv=\"refresh\" content=\"0;url=" + result + "\">" : "") + "</head><body><h3>代收货款 "
                    + payment.path("billcode").asText() + " " + payment.path("paymentamount").asDouble() + "元 "
                    + payment.path("paymentstatus").asText() + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Here too a POST alone pays the order or recharge, with no payment service involved.
        if (ex.method().equals("POST") && task != null) {
            task.put(task.has("rechargestatus") ? "rechargestatus" : "paymentstatus", task.has("rechargestatus") ? "已支付" : "1");
        }
        ex.http.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.respond(task == null ? 404 : 200, ("<html><body><h3>" + (task == null ? "订单不存在" : "订单 " + id + " "
                + (task.has("rechargestatus") ? task.path("rechargestatus").asText() : "0".equals(task.path("paymentstatus").asText("0")) ? "待支付" : "已支付")) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The site's recharges that pass the list filter (types, amount range, time range, status), one page of them. */
    private ArrayNode rechargePage(String site, JsonNode f) {
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode r : recharges.values()) {
            double amount = r.path("rechargeamount").asDouble();
            long time = millis(r.path("rechargetime"));
            if (r.path("sitecode").asText().equals(site)
                    && (f.path("dealtypelist").size() == 0 || contains(f.path("dealtypelist"), r.path("dealtype").asText()))
                    && (!f.path("rechargeamountmin").isNumber() || amount >= f.path("rechargeamountmin").asDouble())
                    && (!f.path("rechargeamountmax").isNumber() || amount <= f.path("rechargeamountmax").asDouble())
                    && (f.path("rechargetimestart").isNull() || f.path("rechargetimestart").isMissingNode() || time >= millis(f.path("rechargetimestart")))
                    && (f.path("rechargetimeend").isNull() || f.path("rechargetimeend").isMissingNode() || time <= millis(f.path("rechargetimeend")))
                    && (f.path("rechargestatus").asText("").isEmpty() || f.path("rechargestatus").asText().equals(r.path("rechargestatus").asText()))) {
                hits.add(0, r);
            }
        }
        int size = f.path("pagesize").asInt() > 0 ? f.path("pagesize").asInt() : 20;
        int from = Math.max(0, f.path("currentpage").asInt(1) - 1) * size;
        return LocalServer.JSON.valueToTree(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
    }

    /** The wallet pages: the recharge page (its links carry amount, fee and type) and the result page of an order. */
    private void wallet(LocalServer.Exchange ex) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        if (ex.path().endsWith("/recharge")) {
            for (String type : new String[]{"ALIAPP", "ALIBAR", "WXONLINE", "WXBAR"}) {
                html.append("<p><a href=\"bestapp://payment-request?amount=100&fee=0.6&type=").append(type).append("\">充值100元 ").append(type).append("</a></p>");
            }
        } else {
            ObjectNode r = recharges.get(ex.params().getOrDefault("orderid", ""));
            html.append("<h3>").append(r == null ? "订单不存在" : r.path("orderid").asText() + " " + r.path("rechargestatus").asText()).append("</h3>");
        }
        ex.http.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.respond(200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A QR code for collecting a COD order's amount: a payment waiting to be paid on the QR page. */
    private ObjectNode codPayment(JsonNode user, JsonNode body) {
        ObjectNode order = codOrders.get(body.path("billcode").asText());
        if (order == null || "COMPLETED".equals(order.path("codreceiptstatus").asText())) {
            return obj().put("success", false).put("errormessage", order == null ? "此单号不是代收货款单号" : "此单已收款");
        }
        String id = body.path("paymentid").asText(UUID.randomUUID().toString().replace("-", ""));
        codPayments.put(id, obj().put("paymentid", id).put("paymentno", "P" + System.currentTimeMillis()).put("billcode", order.path("billcode").asText())
                .put("dealtype", body.path("dealtype").asText()).put("paymentstatus", "待支付").put("paymentstatuscode", 0)
                .put("paymenttime", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString())
                .put("paymentamount", body.path("totalfee").asDouble()).put("sitecode", site(user)).put("usercode", user.path("usercode").asText()));
        return obj().put("success", true).put("paymentid", id).put("billcode", order.path("billcode").asText())
                .put("totalfee", body.path("totalfee").asDouble()).put("qrcodeurl", server.baseUrl() + "pay/" + id);
    }

    /** The user's COD payments, newest first, one page (pages count from 1). */
    private ArrayNode codPaymentPage(JsonNode user, JsonNode body) {
        List<ObjectNode> mine = new ArrayList<>();
        synchronized (codPayments) {
            for (ObjectNode p : codPayments.values()) {
                if (p.path("sitecode").asText().equals(site(user)) && p.path("usercode").asText().equals(user.path("usercode").asText())) {
                    mine.add(0, p);
                }
            }
        }
        int size = body.path("pagesize").asInt() > 0 ? body.path("pagesize").asInt() : 20;
        int from = Math.max(0, body.path("currentpage").asInt(1) - 1) * size;
        return LocalServer.JSON.valueToTree(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
    }

    /** Adds the site's handed-out dispatch tasks (seed times count back from now) that are not signed, with their COD state. */
    private ArrayNode withDispatchTasks(ArrayNode arrived, JsonNode user, long since) {
        long now = System.currentTimeMillis();
        for (JsonNode d : seed.path("dispatchtasks")) {
            long scanned = now - d.path("hoursago").asLong() * 3600000L;
            boolean signed = false;
            synchronized (scans) {
                for (ObjectNode other : scans) {
                    signed |= other.path("type").asText().equals("sign") && other.path("billcode").asText().equals(d.path("billcode").asText());
                }
            }
            if (!d.path("sitecode").asText().equals(site(user)) || scanned < since || signed) {
                continue;
            }
            ObjectNode task = ((ObjectNode) d).deepCopy();
            task.remove(Arrays.asList("hoursago", "endhours"));
            task.put("scantime", java.time.Instant.ofEpochMilli(scanned).toString())
                    .put("dispendtime", java.time.Instant.ofEpochMilli(now + d.path("endhours").asLong() * 3600000L).toString());
            ObjectNode cod = codOrders.get(d.path("billcode").asText());
            if (cod != null) {
                task.put("codamount", cod.path("codamount").asDouble()).put("codreceiptamount", cod.path("codreceiptamount").asDouble())
                        .put("codreceiptstatus", "COMPLETED".equals(cod.path("codreceiptstatus").asText()) ? "CLOSE" : "OPEN");
            }
            arrived.add(task);
        }
        return arrived;
    }

    /** The sender's real-name record that the order (by order id or bill code) holds. */
    private ObjectNode realName(JsonNode body) {
        for (ObjectNode t : tasks.values()) {
            boolean match = t.path("logisticid").asText().equals(body.path("orderid").asText())
                    || !t.path("billcode").asText().isEmpty() && t.path("billcode").asText().equals(body.path("billcode").asText());
            if (match && t.has("realname")) {
                return ((ObjectNode) t.path("realname")).deepCopy().put("success", true);
            }
        }
        return obj().put("success", false).put("errormessage", "未查询到实名信息");
    }

    /** The seed's users and the login screen's own (two-step, forced update, password change). */
    private ArrayNode allUsers() {
        ArrayNode all = LocalServer.JSON.createArrayNode();
        all.addAll((ArrayNode) seed.path("users"));
        if (seed.path("loginusers").isArray()) {
            all.addAll((ArrayNode) seed.path("loginusers"));
        }
        return all;
    }

    /** Shorter than 8 characters, or not both letters and digits. */
    private static boolean isWeak(String password) {
        return password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*");
    }

    /** Receives bills the server holds no order for (codes scanned at the door): each becomes a received order of the courier's site. */
    private ObjectNode receiveByBill(JsonNode user, JsonNode body) {
        ObjectNode answer = obj().put("success", true);
        ArrayNode infos = answer.putArray("confirmreceiveinfolist");
        for (JsonNode r : body) {
            String bill = r.path("billcode").asText();
            boolean ok = !bill.isEmpty();
            for (ObjectNode t : tasks.values()) {
                ok &= !same(r, t, "billcode");
            }
            if (ok) {
                tasks.put("LX" + bill, obj().put("logisticid", "LX" + bill).put("billcode", bill).put("stampcode", "")
                        .put("name", "").put("consignee", "").put("sitecode", site(user)).put("statusid", 2).put("statusname", "已揽收").put("internalstatuscode", "03"));
            }
            infos.add(obj().put("orderid", ok ? "LX" + bill : "").put("billcode", bill).put("isreceivesuccess", ok)
                    .put("resultmsg", ok ? null : "单号已有订单：" + bill));
        }
        return answer;
    }
}
