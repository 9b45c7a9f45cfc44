/*
 * Stand-in for the app's server (the real one cannot be had). It answers only the requests the app
 * makes, from a data folder: views, page data, users, phone book, chat groups, app versions; what
 * the app sends (saves, actions, uploads, usage logs, group changes) is written under a work folder.
 */
package com.serverstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP stand-in for the app's server on 127.0.0.1.
 * <p>
 * Data folder (read): users.json, index.json, views/&lt;id&gt;.json, pages/&lt;name&gt;.json,
 * phonebook.json, groups.json, appversion.json, apps/*, web/*. In views, pages and web files the
 * text {@value #SERVER_TOKEN} is replaced by this server's base address.
 * Work folder (written): saves/&lt;name&gt;.jsonl, actions/&lt;name&gt;.jsonl, uploads/&lt;savePath&gt;,
 * appUseLog.jsonl, logins.jsonl, logouts.jsonl, oaml.jsonl, groups.json.
 * <p>
 * Plain run: {@code java com.serverstub.StubServer <dataDir> [port] [workDir]}.
 */
public class StubServer {

    /** Replaced by the base address (http://127.0.0.1:port) in served views, pages and web files */
    public static final String SERVER_TOKEN = "@SERVER@";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int DEFAULT_PAGE_SIZE = 20;
    /** Parameters that control paging or that the app adds to every request: never used as filters */
    private static final String[] NOT_FILTERS = {"page", "pageSize", "pageNo", "pageNum", "rows", "limit", "start",
            "page.start", "page.limit", "deviceType", "cookie", "_", "text", "searchWhere", "keyword", "search", "searchType"};
    private static final String[] SEARCH_PARAMS = {"text", "searchWhere", "keyword", "search"};

    private final File dataDir;
    private final File workDir;
    private final int requestedPort;
    private HttpServer server;
    private String minaHost;
    private int minaPort = -1;

    /** session id → user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** passwords set or changed through the app (user name → password), over users.json */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** SMS codes sent and not yet used (mobile → code); each sent SMS is appended to sms.jsonl */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** "METHOD path?rawQuery" of every request received, in order */
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each reply waits this long first, as over a slow link (0: at once) */
    private volatile long replyDelayMs;

    public StubServer(File dataDir, int port) {
        this(dataDir, port, new File(dataDir, "work"));
    }

    public StubServer(File dataDir, int port, File workDir) {
        this.dataDir = dataDir;
        this.requestedPort = port;
        this.workDir = workDir;
    }

    /** LOGIN answers singleLogin{isUseSingleLogin:true, ip, port} while the long-connection stand-in runs */
    public void setSingleLogin(String host, int port) {
        this.minaHost = host;
        this.minaPort = port;
    }

    public StubServer start() throws IOException {
        workDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public File getWorkDir() {
        return workDir;
    }

    public void setReplyDelay(long ms) {
        this.replyDelayMs = ms;
    }

    /** "METHOD path?rawQuery" of every request received so far */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        log(ex.getRequestMethod() + " " + path + (q.isEmpty() ? "" : " " + mask(q)));
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        try {
            Thread.sleep(replyDelayMs);
            if (path.equals("/rsmas2/mdm/getIndexViewId")) {
                index(ex, q);
            } else if (path.equals("/rsmas2/mdm/getViewConfig")) {
                viewConfig(ex, q);
            } else if (path.equals("/rsmas2/mdm/login")) {
                login(ex, q);
            } else if (path.equals("/rsmas2/mdm/register") || path.equals("/rsmas2/mdm/register2")) {
                register(ex, q);
            } else if (path.equals("/rsmas2/mdm/resetPassword") || path.equals("/rsmas2/mdm/resetPassword2")) {
                resetPassword(ex, q);
            } else if (path.equals("/rsmas2/mdm/loginout")) {
                logout(ex, q);
            } else if (path.equals("/rsmas2/mdm/appUseLog")) {
                usageLog(ex, body);
            } else if (path.equals("/rsmas2/oaml/saveOaml")) {
                deviceRecord(ex, q);
            } else if (path.equals("/rsmas2/mdm/appversion")) {
                appVersion(ex, q);
            } else if (path.equals("/rsmas2/upload/uploadFile")) {
                upload(ex, contentType, body);
            } else if (path.equals("/pt/public/service/findChildrenOrgMixedAccount.action")) {
                phoneBook(ex, q);
            } else if (path.equals("/im/GroupServlet")) {
                groups(ex, q);
            } else if (path.startsWith("/data/")) {
                pageData(ex, path.substring("/data/".length()), q);
            } else if (path.startsWith("/save/")) {
                store(ex, "saves", path.substring("/save/".length()), q, "保存成功");
            } else if (path.startsWith("/action/")) {
                store(ex, "actions", path.substring("/action/".length()), q, "操作成功");
            } else if (path.equals("/pay/wxorder")) {
                wxOrder(ex, q);
            } else if (path.startsWith("/sign/")) {
                signIn(ex, path.substring("/sign/".length()), q);
            } else if (path.startsWith("/web/")) {
                file(ex, new File(dataDir, "web"), path.substring("/web/".length()), true);
            } else if (path.startsWith("/apps/")) {
                file(ex, new File(dataDir, "apps"), path.substring("/apps/".length()), false);
            } else if (path.startsWith("/files/")) {
                file(ex, new File(workDir, "uploads"), path.substring("/files/".length()), false);
            } else {
                send(ex, 404, fail("没有这个地址: " + path));
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            send(ex, 500, fail("服务器错误: " + e));
        }
    }

    // ------------------------------------------------------------------ start: home view id and view configs

    /** INDEX: {"RSUIViewVD_ID": home view id}; index.json {"home": id, "loginTypes": {type: id}} */
    private void index(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject index = readJson("index.json").getAsJsonObject();
        String id = index.get("home").getAsString();
        String loginType = q.get("loginType");
        if (loginType != null && !loginType.isEmpty() && index.has("loginTypes")
                && index.getAsJsonObject("loginTypes").has(loginType)) {
            id = index.getAsJsonObject("loginTypes").get(loginType).getAsString();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("RSUIViewVD_ID", id);
        send(ex, 200, answer);
    }

    /** INDEXCONFIG?vduuid=id: the view config stored as views/id.json */
    private void viewConfig(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.get("vduuid");
        File f = id == null ? null : safeFile(new File(dataDir, "views"), id + ".json");
        if (f == null || !f.isFile()) {
            send(ex, 404, fail("没有这个页面配置: " + id));
            return;
        }
        send(ex, 200, withServer(readText(f)), "application/json");
    }

    // ------------------------------------------------------------------ log in, log out

    /**
     * LOGIN?user=&password=&deviceid=… (also accountName=, or cractCode=&cractPassword=).
     * authenticated: "5" two users of that name, "0" bad user or password, "7" not activated ("activated": false),
     * with "smsVerify": true "4" no mobile, "2" SMS code sent, "3" wrong registercode; "-1" device disabled,
     * "8" user disabled, "6" password against users.json "passwordRule" (regex), else "1".
     */
    private void login(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = first(q, "user", "accountName", "cractCode");
        String password = first(q, "password", "cractPassword");
        String deviceId = q.getOrDefault("deviceid", "");
        JsonObject users = readJson("users.json").getAsJsonObject();
        JsonObject user = null;
        int sameName = 0;
        for (JsonElement e : users.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (sameValue(u.get("user").getAsString(), name)) {
                user = u;
                sameName++;
            }
        }
        name = user == null ? name : user.get("user").getAsString();
        JsonObject answer = new JsonObject();
        String mobile = user == null ? "" : text(user.getAsJsonObject("info").get("mobile"));
        String code = decode(q.getOrDefault("registercode", ""));
        if (sameName > 1) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "5");
            answer.addProperty("msg", "重复用户名");
        } else if (user == null || !sameValue(passwordOf(user), password)) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "0");
            answer.addProperty("msg", "用户名与密码不匹配");
        } else if (user.has("activated") && !user.get("activated").getAsBoolean() && !passwords.containsKey(name)) {
            // account not activated yet: register (SMS code, set password) first
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "7");
            answer.addProperty("msg", "账号未激活");
        } else if (user.has("smsVerify") && user.get("smsVerify").getAsBoolean() && mobile.isEmpty()) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "4");
            answer.addProperty("msg", "用户手机不存在");
        } else if (user.has("smsVerify") && user.get("smsVerify").getAsBoolean() && code.isEmpty()) {
            sendSms(mobile);
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "2");
            answer.addProperty("msg", "验证码已发送");
        } else if (user.has("smsVerify") && user.get("smsVerify").getAsBoolean() && !code.equals(smsCodes.get(mobile))) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "3");
            answer.addProperty("msg", "短信验证码验证失败");
        } else if (contains(users.getAsJsonArray("disabledDevices"), deviceId)) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "-1");
            answer.addProperty("msg", "该设备被禁用");
        } else if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "8");
            answer.addProperty("msg", "此用户已被禁用");
        } else if (users.has("passwordRule") && !passwordOf(user).matches(users.get("passwordRule").getAsString())) {
            // password too simple: the app saves the user and asks for a new password
            answer.addProperty("success", "false");
            answer.addProperty("authenticated", "6");
            answer.addProperty("msg", "密码过于简单");
            answer.add("user", user.get("info"));
        } else {
            smsCodes.remove(mobile);
            String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            sessions.put(session, name);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
            answer.addProperty("success", "true");
            answer.addProperty("authenticated", "1");
            answer.addProperty("verified", "1");
            answer.addProperty("msg", "登录成功");
            answer.add("user", user.get("info"));
            if (users.has("support")) {
                answer.add("support", users.get("support"));
            }
            if (minaHost != null && minaPort > 0) {
                JsonObject single = new JsonObject();
                single.addProperty("isUseSingleLogin", true);
                single.addProperty("ip", minaHost);
                single.addProperty("port", minaPort);
                answer.add("singleLogin", single);
            }
            JsonObject record = new JsonObject();
            record.addProperty("time", now());
            record.addProperty("user", name);
            record.addProperty("deviceid", deviceId);
            record.addProperty("os", q.getOrDefault("os", ""));
            record.addProperty("model", q.getOrDefault("model", ""));
            append(new File(workDir, "logins.jsonl"), record);
        }
        send(ex, 200, answer);
    }

    /**
     * LoginActivity, LoginActivity2 and ActionUtil URL-encode user, password and code before StringRequestUtil
     * encodes each value again: a value matches as received or with that inner layer decoded
     */
    private static boolean sameValue(String expected, String received) {
        return received != null && (expected.equals(received) || expected.equals(decode(received)));
    }

    /** The user's password: the one set through the app, else users.json's */
    private String passwordOf(JsonObject user) {
        String name = user.get("user").getAsString();
        return passwords.containsKey(name) ? passwords.get(name) : user.get("password").getAsString();
    }

    /** "Sends" a new 6-digit code to mobile: kept for checking and appended to sms.jsonl */
    private void sendSms(String mobile) throws IOException {
        String code = String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
        smsCodes.put(mobile, code);
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        record.addProperty("mobile", mobile);
        record.addProperty("code", code);
        append(new File(workDir, "sms.jsonl"), record);
    }

    /** A user of users.json whose field (user, or info.&lt;key&gt;) equals value, else null */
    private JsonObject findUser(String key, String value) throws IOException {
        for (JsonElement e : readJson("users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonElement v = u.has(key) ? u.get(key) : u.getAsJsonObject("info").get(key);
            if (value != null && !value.isEmpty() && value.equals(text(v))) {
                return u;
            }
        }
        return null;
    }

    private void setPassword(String name, String password) throws IOException {
        passwords.put(name, password);
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        record.addProperty("user", name);
        append(new File(workDir, "passwords.jsonl"), record);
    }

    /**
     * REGISTER?usercode=&lt;mobile or user&gt;&amp;registercode=[&amp;password=]: activation / reset by SMS code,
     * answers verified "0" no such user, "1" code sent, "2" code wrong, "3" code right (set a password next),
     * "4" password refused, "8" password set.
     * REGISTER?registercode=&lt;user's registerCode&gt; alone (10054): {success, msg, data{idnumber}}.
     */
    private void register(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject answer = new JsonObject();
        // SetPasswordActivity and RegisterActivity URL-encode their values before StringRequestUtil encodes them again
        String code = decode(q.getOrDefault("registercode", ""));
        if (!q.containsKey("usercode")) {
            JsonObject user = findUser("registerCode", code);
            answer.addProperty("success", user != null ? "true" : "false");
            answer.addProperty("msg", user != null ? "注册码验证成功" : "注册码无效");
            if (user != null) {
                JsonObject data = new JsonObject();
                data.addProperty("idnumber", user.get("user").getAsString());
                answer.add("data", data);
            }
            send(ex, 200, answer);
            return;
        }
        String usercode = decode(q.get("usercode"));
        JsonObject user = findUser("mobile", usercode);
        if (user == null) {
            user = findUser("user", usercode);
        }
        String mobile = user == null ? "" : text(user.getAsJsonObject("info").get("mobile"));
        String password = decode(q.getOrDefault("password", ""));
        JsonObject users = readJson("users.json").getAsJsonObject();
        String verified;
        if (user == null || mobile.isEmpty()) {
            verified = "0";
        } else if (code.isEmpty()) {
            sendSms(mobile);
            verified = "1";
        } else if (!code.equals(smsCodes.get(mobile))) {
            verified = "2";
        } else if (password.isEmpty()) {
            verified = "3";
        } else if (users.has("passwordRule") && !password.matches(users.get("passwordRule").getAsString())) {
            verified = "4";
        } else {
            smsCodes.remove(mobile);
            setPassword(user.get("user").getAsString(), password);
            verified = "8";
        }
        answer.addProperty("success", "8".equals(verified) || "1".equals(verified) || "3".equals(verified) ? "true" : "false");
        answer.addProperty("verified", verified);
        send(ex, 200, answer);
    }

    /**
     * ResetPasswordUrl: pendingUserUuid=&amp;oldPwd=&amp;newPwd=&amp;cfmPwd(s)= changes a password, {result, msg};
     * idNumber=&amp;password= (after a register code, 10054) sets it, {success, msg}.
     */
    private void resetPassword(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject users = readJson("users.json").getAsJsonObject();
        String rule = users.has("passwordRule") ? users.get("passwordRule").getAsString() : ".+";
        if (q.containsKey("idNumber")) {
            JsonObject user = findUser("user", q.get("idNumber"));
            String password = q.getOrDefault("password", "");
            boolean ok = user != null && user.has("registerCode") && password.matches(rule);
            if (ok) {
                setPassword(user.get("user").getAsString(), password);
            }
            answer.addProperty("success", ok ? "true" : "false");
            answer.addProperty("msg", ok ? "密码设置成功" : user == null ? "用户不存在" : "密码设置失败");
            send(ex, 200, answer);
            return;
        }
        JsonObject user = findUser("uuid", q.get("pendingUserUuid"));
        String newPwd = q.getOrDefault("newPwd", "");
        String confirm = first(q, "cfmPwd", "cfmPwds");
        String msg = null;
        if (user == null) {
            msg = "用户不存在";
        } else if (!passwordOf(user).equals(q.get("oldPwd"))) {
            msg = "原密码错误";
        } else if (!newPwd.equals(confirm)) {
            msg = "两次输入的密码不一致";
        } else if (!newPwd.matches(rule)) {
            msg = "新密码过于简单";
        }
        if (msg == null) {
            setPassword(user.get("user").getAsString(), newPwd);
        }
        answer.addProperty("result", msg == null ? "true" : "false");
        answer.addProperty("msg", msg == null ? "密码修改成功" : msg);
        send(ex, 200, answer);
    }

    /** STRURL/rsmas2/mdm/loginout?user=<id>&deviceCode=: ends the sessions of that user */
    private void logout(HttpExchange ex, Map<String, String> q) throws IOException {
        String session = sessionOf(ex, q);
        String userId = q.getOrDefault("user", "");
        String userName = session == null ? null : sessions.get(session);
        int ended = 0;
        for (Map.Entry<String, String> e : new ArrayList<>(sessions.entrySet())) {
            if (e.getKey().equals(session) || e.getValue().equals(userName) || userId.equals(idOf(e.getValue()))) {
                sessions.remove(e.getKey());
                ended++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", ended > 0 ? "已退出" : "未登录");
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        record.addProperty("user", userId);
        record.addProperty("deviceCode", q.getOrDefault("deviceCode", ""));
        record.addProperty("ended", ended);
        append(new File(workDir, "logouts.jsonl"), record);
        send(ex, 200, answer);
    }

    /** LOGURL: POST {"devicecode", "data":[{appid, userid, usetime}]}, appended to appUseLog.jsonl */
    private void usageLog(HttpExchange ex, byte[] body) throws IOException {
        JsonElement log;
        try {
            log = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, fail("不是 json"));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        record.add("log", log);
        append(new File(workDir, "appUseLog.jsonl"), record);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("count", log.isJsonObject() && log.getAsJsonObject().has("data")
                ? log.getAsJsonObject().getAsJsonArray("data").size() : 0);
        send(ex, 200, answer);
    }

    /** GONGSHUSHENMEGUI?oamlCauuid=&oamlPhone=&oamlIdcode=&expand1=&expand2=: the device a user logged in on, appended to oaml.jsonl */
    private void deviceRecord(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("oamlCauuid", "").isEmpty()) {
            send(ex, 400, fail("缺少 oamlCauuid"));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        for (Map.Entry<String, String> e : q.entrySet()) {
            record.addProperty(e.getKey(), e.getValue());
        }
        append(new File(workDir, "oaml.jsonl"), record);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", "已登记");
        send(ex, 200, answer);
    }

    // ------------------------------------------------------------------ app update and downloads

    /** appversion?appCode=&versionCode=: appversion.json {appCode: {versionCode, versionName, downloadUrl, description}} */
    private void appVersion(HttpExchange ex, Map<String, String> q) throws IOException {
        File f = new File(dataDir, "appversion.json");
        JsonObject answer = new JsonObject();
        String code = q.getOrDefault("appCode", "");
        if (f.isFile()) {
            JsonObject all = JsonParser.parseString(withServer(readText(f))).getAsJsonObject();
            if (all.has(code)) {
                answer = all.getAsJsonObject(code);
                String url = answer.has("downloadUrl") ? answer.get("downloadUrl").getAsString() : "";
                String prefix = getBaseUrl() + "/apps/";
                if (url.startsWith(prefix) && !answer.has("fileSize")) {
                    File apk = safeFile(new File(dataDir, "apps"), url.substring(prefix.length()));
                    if (apk != null && apk.isFile()) {
                        answer.addProperty("fileSize", String.valueOf(apk.length()));
                    }
                }
            }
        }
        if (!answer.has("versionCode")) {
            answer.addProperty("versionCode", 0);
            answer.addProperty("downloadUrl", "");
        }
        send(ex, 200, answer);
    }

    // ------------------------------------------------------------------ fee payment and GPS sign-in

    /**
     * /pay/wxorder?fee=&lt;page name&gt;: a WeChat-pay order for the unpaid amount (pages/&lt;fee&gt;.json
     * data[0].dues), signed as WeChat's app pay asks (MD5 of the sorted fields and the merchant key
     * of pay.json {appid, partnerid, key}), written to orders.jsonl as NOTPAY:
     * {"success":"true","params":{appid, partnerid, prepayid, package, noncestr, timestamp, sign}}.
     * Nothing here marks an order paid: only WeChat's own payment would.
     */
    private void wxOrder(HttpExchange ex, Map<String, String> q) throws IOException {
        String fee = q.getOrDefault("fee", "");
        File page = safeFile(new File(dataDir, "pages"), fee + ".json");
        if (fee.isEmpty() || page == null || !page.isFile() || !new File(dataDir, "pay.json").isFile()) {
            send(ex, 200, fail("没有这笔费用"));
            return;
        }
        JsonObject due = JsonParser.parseString(readText(page)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        if (!"false".equals(text(due.get("isDues")))) {
            send(ex, 200, fail("费用已缴清"));
            return;
        }
        JsonObject merchant = readJson("pay.json").getAsJsonObject();
        Map<String, String> params = new java.util.TreeMap<>();
        params.put("appid", text(merchant.get("appid")));
        params.put("partnerid", text(merchant.get("partnerid")));
        params.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        plain.append("key=").append(text(merchant.get("key")));
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02X", b));
            }
            params.put("sign", hex.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject order = new JsonObject();
        order.addProperty("time", now());
        order.addProperty("fee", fee);
        order.addProperty("amount", text(due.get("dues")));
        order.addProperty("prepayid", params.get("prepayid"));
        order.addProperty("state", "NOTPAY");
        append(new File(workDir, "orders.jsonl"), order);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.add("params", GSON.toJsonTree(params));
        send(ex, 200, answer);
    }

    /**
     * POST /sign/&lt;name&gt; itemId=&amp;longitude=&amp;latitude=: sign in at the point of pages/&lt;name&gt;.json
     * whose row has that itemId (fields lon, lat, radius in metres). Within the radius (great-circle
     * distance) it is recorded in signs/&lt;name&gt;.jsonl and answered "签到成功"; otherwise refused.
     */
    private void signIn(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        File page = safeFile(new File(dataDir, "pages"), name + ".json");
        String itemId = decode(q.getOrDefault("itemId", ""));
        JsonObject point = null;
        if (page != null && page.isFile()) {
            for (JsonElement e : JsonParser.parseString(readText(page)).getAsJsonObject().getAsJsonArray("data")) {
                if (itemId.equals(text(e.getAsJsonObject().get("itemId")))) {
                    point = e.getAsJsonObject();
                }
            }
        }
        if (point == null) {
            send(ex, 200, fail("没有这个签到点"));
            return;
        }
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(decode(q.getOrDefault("longitude", "")));
            lat = Double.parseDouble(decode(q.getOrDefault("latitude", "")));
        } catch (NumberFormatException e) {
            send(ex, 200, fail("未获取到位置，无法签到"));
            return;
        }
        double pLat = Math.toRadians(point.get("lat").getAsDouble());
        double dLat = Math.toRadians(lat) - pLat;
        double dLon = Math.toRadians(lon - point.get("lon").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(pLat) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        long distance = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        if (distance > point.get("radius").getAsDouble()) {
            send(ex, 200, fail("不在签到范围内，距" + text(point.get("title")) + distance + "米"));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        String session = sessionOf(ex, q);
        record.addProperty("user", session == null ? "" : String.valueOf(sessions.get(session)));
        record.addProperty("itemId", itemId);
        record.addProperty("longitude", lon);
        record.addProperty("latitude", lat);
        record.addProperty("distance", distance);
        append(new File(workDir, "signs/" + name + ".jsonl"), record);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.addProperty("msg", "签到成功");
        send(ex, 200, answer);
    }

    // ------------------------------------------------------------------ uploads

    /** UPLOADFILE: multipart with parts savePath ("/time/name") and risenUpload (the bytes) */
    private void upload(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            send(ex, 400, fail("不是 multipart"));
            return;
        }
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(body, m.group(1), parts, fileNames);
        byte[] data = parts.get("risenUpload");
        if (data == null) {
            send(ex, 400, fail("没有文件"));
            return;
        }
        String savePath = parts.containsKey("savePath")
                ? new String(parts.get("savePath"), StandardCharsets.UTF_8).trim() : "/" + fileNames.get("risenUpload");
        File uploads = new File(workDir, "uploads");
        File target = safeFile(uploads, savePath.replaceFirst("^/+", ""));
        if (target == null) {
            send(ex, 400, fail("路径不合法"));
            return;
        }
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("msg", "上传成功");
        answer.addProperty("path", savePath);
        answer.addProperty("size", data.length);
        answer.addProperty("url", getBaseUrl() + "/files/" + savePath.replaceFirst("^/+", ""));
        send(ex, 200, answer);
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name.group(1), data);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    fileNames.put(name.group(1), fileName.group(1));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ page data, saves and actions

    /**
     * /data/&lt;name&gt;: pages/&lt;name&gt;.json. When it holds a "data" (else a "listData") array, the rows are filtered
     * (text/searchWhere/keyword: any value contains it; a parameter named like a row field: that field
     * contains the value) and paged (page=N 1-based with pageSize/rows/limit, default 20; or
     * page.start/page.limit; or pageNo/pageSize); "recordcount" is the filtered total.
     */
    private void pageData(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        File f = safeFile(new File(dataDir, "pages"), name + ".json");
        if (f == null || !f.isFile()) {
            send(ex, 404, fail("没有这个数据: " + name));
            return;
        }
        JsonElement page = JsonParser.parseString(withServer(readText(f)));
        if (page.isJsonObject() && page.getAsJsonObject().has("data") && page.getAsJsonObject().get("data").isJsonArray()) {
            JsonObject obj = page.getAsJsonObject();
            obj.add("data", filterAndPage(obj.getAsJsonArray("data"), q, obj));
        } else if (page.isJsonObject() && page.getAsJsonObject().has("listData") && page.getAsJsonObject().get("listData").isJsonArray()) {
            // list pages (IndexDataModel.listData) are filtered and paged the same way
            JsonObject obj = page.getAsJsonObject();
            obj.add("listData", filterAndPage(obj.getAsJsonArray("listData"), q, obj));
        } else if (page.isJsonArray()) {
            page = filterAndPage(page.getAsJsonArray(), q, null);
        }
        send(ex, 200, page);
    }

    private JsonArray filterAndPage(JsonArray rows, Map<String, String> q, JsonObject countInto) {
        String search = first(q, SEARCH_PARAMS);
        if (search != null) {
            // the app URL-encodes the search text before StringRequestUtil encodes each value: decode that layer too
            search = decode(search);
        }
        List<JsonElement> kept = new ArrayList<>();
        for (JsonElement row : rows) {
            if (!row.isJsonObject()) {
                kept.add(row);
                continue;
            }
            JsonObject r = row.getAsJsonObject();
            boolean ok = search == null || search.isEmpty() || anyValueContains(r, search);
            for (Map.Entry<String, String> p : q.entrySet()) {
                if (!ok) {
                    break;
                }
                if (isControl(p.getKey()) || p.getValue().isEmpty() || !r.has(p.getKey())) {
                    continue;
                }
                ok = text(r.get(p.getKey())).contains(p.getValue());
            }
            if (ok) {
                kept.add(row);
            }
        }
        if (countInto != null) {
            countInto.addProperty("recordcount", String.valueOf(kept.size()));
        }
        int from = 0;
        int size = kept.size();
        if (q.containsKey("page.start") || q.containsKey("page.limit")) {
            from = toInt(q.get("page.start"), 0);
            size = toInt(q.get("page.limit"), DEFAULT_PAGE_SIZE);
        } else if (q.containsKey("page") || q.containsKey("pageNo") || q.containsKey("pageNum")) {
            int page = Math.max(1, toInt(first(q, "page", "pageNo", "pageNum"), 1));
            size = toInt(first(q, "pageSize", "rows", "limit"), DEFAULT_PAGE_SIZE);
            from = (page - 1) * size;
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < kept.size() && i < from + size; i++) {
            out.add(kept.get(i));
        }
        return out;
    }

    /** POST /save/&lt;name&gt; or /action/&lt;name&gt;: the form fields are appended to &lt;kind&gt;/&lt;name&gt;.jsonl */
    private void store(HttpExchange ex, String kind, String name, Map<String, String> q, String okMsg) throws IOException {
        File target = safeFile(new File(workDir, kind), name + ".jsonl");
        if (target == null || name.isEmpty()) {
            send(ex, 400, fail("名称不合法"));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        String session = sessionOf(ex, q);
        record.addProperty("user", session == null ? "" : String.valueOf(sessions.get(session)));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            // Volley posts values that ActionUtil already URL-encoded once: decode that layer too
            fields.addProperty(e.getKey(), decode(e.getValue()));
        }
        record.add("fields", fields);
        target.getParentFile().mkdirs();
        append(target, record);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.addProperty("msg", okMsg);
        answer.addProperty("count", countLines(target));
        send(ex, 200, answer);
    }

    // ------------------------------------------------------------------ phone book

    /**
     * PHONEBOOK…parentUuid=&page.start=&page.limit=[&text=]: a JSON array of org/person nodes
     * (phonebook.json: [{uuid, parentUuid, cmmNodeType ("U" person, else org), cractName, …}]).
     * With text, people whose name, code, mobile or post contain it, from the whole tree.
     * With uuid (a person's details, TELCallActivity), the node with that uuid.
     * Without a session: {"actionErrors":["未登录或登录已过期"]}.
     */
    private void phoneBook(HttpExchange ex, Map<String, String> q) throws IOException {
        if (sessionOf(ex, q) == null) {
            JsonObject answer = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add("未登录或登录已过期");
            answer.add("actionErrors", errors);
            send(ex, 200, answer);
            return;
        }
        JsonArray nodes = new File(dataDir, "phonebook.json").isFile()
                ? readJson("phonebook.json").getAsJsonArray() : new JsonArray();
        String parent = q.getOrDefault("parentUuid", "");
        String text = q.getOrDefault("text", "").trim();
        String uuid = q.getOrDefault("uuid", "");
        List<JsonElement> kept = new ArrayList<>();
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (!uuid.isEmpty()) {
                if (uuid.equals(text(n.get("uuid")))) {
                    kept.add(n);
                }
            } else if (!text.isEmpty()) {
                boolean person = "U".equals(text(n.get("cmmNodeType"))) || "0".equals(text(n.get("cmmNodeType")));
                if (person && (text(n.get("cractName")).contains(text) || text(n.get("cractCode")).contains(text)
                        || text(n.get("cractMobile")).contains(text) || text(n.get("cractPost")).contains(text))) {
                    kept.add(n);
                }
            } else if (parent.equals(text(n.get("parentUuid")))) {
                kept.add(n);
            }
        }
        int from = toInt(q.get("page.start"), 0);
        int limit = toInt(q.get("page.limit"), kept.size());
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < kept.size() && i < from + limit; i++) {
            out.add(kept.get(i));
        }
        send(ex, 200, out);
    }

    // ------------------------------------------------------------------ chat groups

    /**
     * /im/GroupServlet?act=getGroupsAndUsers&owner= → {"groups":[{id, desc (group name), name (managers),
     * members:[{id, name, type ("1" manager), avatarid}]}]} for the groups the owner is in;
     * act=updateGroup&groupid=&groupname=&members=a$b&managers= creates or changes one;
     * act=deleteGroup&groupid= removes it. Groups live in the work folder (first copied from groups.json).
     */
    private synchronized void groups(HttpExchange ex, Map<String, String> q) throws IOException {
        File store = new File(workDir, "groups.json");
        JsonArray groups;
        if (store.isFile()) {
            groups = JsonParser.parseString(readText(store)).getAsJsonObject().getAsJsonArray("groups");
        } else if (new File(dataDir, "groups.json").isFile()) {
            groups = readJson("groups.json").getAsJsonObject().getAsJsonArray("groups");
        } else {
            groups = new JsonArray();
        }
        String act = q.getOrDefault("act", "");
        JsonObject answer = new JsonObject();
        if ("getGroupsAndUsers".equals(act)) {
            String owner = q.getOrDefault("owner", "");
            JsonArray mine = new JsonArray();
            for (JsonElement g : groups) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                    if (owner.equals(text(m.getAsJsonObject().get("id")))) {
                        mine.add(g);
                        break;
                    }
                }
            }
            answer.add("groups", mine);
            send(ex, 200, answer);
            return;
        }
        String groupId = q.getOrDefault("groupid", "");
        if ("updateGroup".equals(act)) {
            if (groupId.isEmpty()) {
                groupId = UUID.randomUUID().toString().replace("-", "");
            }
            List<String> managers = splitIds(q.getOrDefault("managers", ""));
            JsonObject group = null;
            for (JsonElement g : groups) {
                if (groupId.equals(text(g.getAsJsonObject().get("id")))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", groupId);
                groups.add(group);
            }
            if (q.containsKey("groupname")) {
                group.addProperty("desc", q.get("groupname"));
            }
            group.addProperty("name", String.join(",", managers));
            JsonArray members = new JsonArray();
            List<String> ids = splitIds(q.getOrDefault("members", ""));
            for (String m : managers) {
                if (!ids.contains(m)) {
                    ids.add(0, m);
                }
            }
            for (String id : ids) {
                JsonObject member = new JsonObject();
                member.addProperty("id", id);
                member.addProperty("name", personName(id));
                member.addProperty("type", managers.contains(id) ? "1" : "0");
                member.addProperty("avatarid", "");
                members.add(member);
            }
            group.add("members", members);
            answer.addProperty("success", true);
            answer.addProperty("groupid", groupId);
        } else if ("deleteGroup".equals(act)) {
            boolean removed = false;
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groupId.equals(text(groups.get(i).getAsJsonObject().get("id")))) {
                    groups.remove(i);
                    removed = true;
                }
            }
            answer.addProperty("success", removed);
        } else {
            send(ex, 400, fail("未知的 act: " + act));
            return;
        }
        JsonObject all = new JsonObject();
        all.add("groups", groups);
        Files.write(store.toPath(), GSON.toJson(all).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, answer);
    }

    private static List<String> splitIds(String s) {
        List<String> out = new ArrayList<>();
        for (String id : s.split("[$|,]")) {
            id = id.trim().replace("@fydj", "");
            if (!id.isEmpty() && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** A person's name from the phone book (by cractCode or uuid) or users.json (by id) */
    private String personName(String id) throws IOException {
        File pb = new File(dataDir, "phonebook.json");
        if (pb.isFile()) {
            for (JsonElement e : readJson("phonebook.json").getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject();
                if (id.equals(text(n.get("cractCode"))) || id.equals(text(n.get("uuid")))) {
                    return text(n.get("cractName"));
                }
            }
        }
        for (JsonElement e : readJson("users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            if (id.equals(text(info.get("id")))) {
                return text(info.get("name"));
            }
        }
        return id;
    }

    private String idOf(String userName) {
        try {
            for (JsonElement e : readJson("users.json").getAsJsonObject().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (userName.equals(u.get("user").getAsString())) {
                    return text(u.getAsJsonObject("info").get("id"));
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    // ------------------------------------------------------------------ files

    private void file(HttpExchange ex, File root, String rel, boolean fillServer) throws IOException {
        File f = safeFile(root, decode(rel));
        if (f == null || !f.isFile()) {
            send(ex, 404, fail("没有这个文件: " + rel));
            return;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".html") || name.endsWith(".htm") ? "text/html"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        if (fillServer && (type.startsWith("text/") || type.equals("application/json"))) {
            send(ex, 200, withServer(readText(f)), type);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length()));
            ex.sendResponseHeaders(200, f.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(f.toPath(), out);
            }
        }
    }

    /** The file under root, or null when the relative path leaves root */
    private static File safeFile(File root, String rel) throws IOException {
        File f = new File(root, rel).getCanonicalFile();
        return f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
    }

    // ------------------------------------------------------------------ helpers

    private String sessionOf(HttpExchange ex, Map<String, String> q) {
        List<String> cookies = new ArrayList<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            cookies.addAll(headers);
        }
        if (q.containsKey("cookie")) {
            cookies.add(q.get("cookie"));
        }
        for (String c : cookies) {
            for (String part : c.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private String withServer(String text) {
        return text.replace(SERVER_TOKEN, getBaseUrl());
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(readText(new File(dataDir, name)));
    }

    private static String readText(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static synchronized void append(File f, JsonObject record) throws IOException {
        f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
            w.write(GSON.toJson(record));
            w.write("\n");
        }
    }

    private static int countLines(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).size();
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, GSON.toJson(json), "application/json");
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String first(Map<String, String> q, String... keys) {
        for (String k : keys) {
            if (q.containsKey(k)) {
                return q.get(k);
            }
        }
        return null;
    }

    private static boolean isControl(String key) {
        for (String k : NOT_FILTERS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyValueContains(JsonObject r, String s) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (text(e.getValue()).contains(s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonArray a, String s) {
        if (a == null) {
            return false;
        }
        for (JsonElement e : a) {
            if (s.equals(text(e))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String mask(Map<String, String> q) {
        Map<String, String> shown = new LinkedHashMap<>(q);
        for (String k : new String[]{"password", "cractPassword", "oldPwd", "newPwd", "cfmPwd", "cfmPwds"}) {
            if (shown.containsKey(k)) {
                shown.put(k, "***");
            }
        }
        return shown.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        File work = args.length > 2 ? new File(args[2]) : new File(data, "work");
        StubServer s = new StubServer(data, port, work).start();
        log("serving " + data.getAbsolutePath() + " at " + s.getBaseUrl() + ", writing to " + work.getAbsolutePath());
    }
}
