// Backend replacement: the app's server on loopback (HTTP API, OSS uploads, chat WebSocket), in-memory state.
package com.solberel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static com.solberel.stubserver.Json.o;

/**
 * Start with {@link #start()}; point the app at {@link #baseUrl()} and {@link #socketUrl()} through the
 * system properties solberel.api and solberel.socket. Every API answer is HTTP 200 with the envelope
 * {code, msg, data} (code 0 is success), except a call without a valid token, which gets HTTP 401.
 */
public final class BackendServer {
    static final String API = "/api/v1";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One API call: its params (query, form or top-level JSON fields), JSON body and caller. */
    static final class Req {
        String method, path, tail = "";
        final Map<String, String> p = new HashMap<>();
        Object body;
        Store.User user;

        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        /** Int values of a JSON array field (e.g. status filters). */
        Set<Integer> ints(String k) {
            Set<Integer> set = new HashSet<>();
            Object v = body instanceof Map ? ((Map<?, ?>) body).get(k) : null;
            if (v instanceof List) {
                for (Object e : (List<?>) v) if (e != null) set.add((int) Double.parseDouble(e.toString()));
            } else if (!s(k).isEmpty()) {
                set.add(i(k, 0));
            }
            return set;
        }
    }

    final Store st = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer http;
    private ChatSocket socket;
    private volatile boolean ownLogin;
    private volatile String latestVersion;
    Runnable sweep = () -> { };

    private BackendServer() {
    }

    /** Starts a new server with empty state on free loopback ports. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        new UserRoutes(s).register();
        new TaskRoutes(s).register();
        new SocialRoutes(s).register();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        s.socket = s.new ChatSocket();
        s.socket.setReuseAddr(true);
        s.socket.start();
        try {
            s.socket.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + API;
    }

    /** Where uploads go: PUT or POST bytes to ossUrl() + "/bucket/key"; GET the same URL serves them. */
    public String ossUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/oss";
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The version switch (/versions/switch): true sends the app to its own-login home. */
    public void setOwnLogin(boolean ownLogin) {
        this.ownLogin = ownLogin;
    }

    boolean isOwnLogin() {
        return ownLogin;
    }

    String latestVersion() {
        return latestVersion;
    }

    /** The newest app version that /updateVersion offers, its package served at ossUrl()/app/version.apk; null means the caller is up to date. */
    public synchronized void setLatestVersion(String version) {
        this.latestVersion = version;
        if (version != null) st.files.put("/oss/app/" + version + ".apk", ("package " + version).getBytes(StandardCharsets.UTF_8));
    }

    /** The last SMS code issued for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return st.smsCodes.get(phone);
    }

    /** The outside payment of a charge order says paid: the publish balance is credited once. */
    public synchronized boolean markPaid(String orderId) {
        Map<String, Object> pay = st.payments.get(orderId);
        if (pay == null || Boolean.TRUE.equals(pay.get("paid"))) return false;
        pay.put("paid", true);
        Store.User u = st.users.get((Integer) pay.get("userId"));
        if (u != null) st.fund(u, 1, (Double) pay.get("amount"), "充值");
        return true;
    }

    /** The platform's service puts the user on the public black list for {@code days} days. */
    public synchronized void blacklist(int userId, String cause, String effect, int days) {
        Store.User u = st.users.get(userId);
        st.blacklist.add(o("id", st.next(), "userId", userId, "nickName", u.nickName, "phoneNumber", u.phone,
                "cause", cause, "effect", effect, "untilTime", System.currentTimeMillis() + days * 86_400_000L));
    }

    /** The platform's staff makes a customer-service account that logs in by {@code code} (客服号); returns its user id. */
    public synchronized int kfAccount(String code) {
        Store.User u = st.newUser("");
        u.nickName = "客服" + code;
        st.kfAccounts.put(code, u.id);
        return u.id;
    }

    /** The platform's staff posts an announcement (公告) that every user's 公告 list shows. */
    public synchronized void announce(String headline, String infos) {
        st.notice(0, "公告", headline, infos);
    }

    /** The id of the newest charge order, or null. */
    public synchronized String lastOrderId() {
        String id = null;
        for (String k : st.payments.keySet()) id = k;
        return id;
    }

    /** The user id that holds the token, or 0. */
    public synchronized int userIdOf(String token) {
        Integer id = st.tokens.get(token);
        return id == null ? 0 : id;
    }

    /** Balances of a user: {taskBalance, userBalance, securityFund}. */
    public synchronized double[] balances(int userId) {
        Store.User u = st.users.get(userId);
        return u == null ? null : new double[]{u.taskBalance, u.userBalance, u.securityFund};
    }

    /** Stored upload bytes by path under /oss, or null. */
    public synchronized byte[] file(String path) {
        return st.files.get(path);
    }

    void on(String path, boolean auth, Handler h) {
        routes.put(path, h);
        if (!auth) open.add(path);
    }

    static Map<String, Object> ok(Object data) {
        return o("code", 0, "msg", "success", "data", data);
    }

    static Map<String, Object> ok() {
        return o("code", 0, "msg", "success");
    }

    static Map<String, Object> fail(int code, String msg) {
        return o("code", code, "msg", msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith(API + "/oss/")) path = path.substring(API.length());
            if (path.startsWith("/oss/")) {
                serveFile(ex, path, in);
                return;
            }
            if (path.startsWith(API + "/point/")) {
                servePoint(ex, path.substring(API.length() + "/point/".length()));
                return;
            }
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path.substring(API.length());
            query(r.p, ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(in, StandardCharsets.UTF_8).trim();
            if (ct.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                if (!text.isEmpty()) r.body = Json.parse(text);
                if (r.body instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) r.body).entrySet()) {
                        Object v = e.getValue();
                        if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                        if (!(v instanceof Map) && !(v instanceof List)) r.p.put((String) e.getKey(), String.valueOf(v));
                    }
                }
            } else {
                query(r.p, text);
            }
            Handler h = routes.get(r.path);
            if (h == null) {
                int cut = r.path.lastIndexOf('/');
                h = routes.get(r.path.substring(0, cut + 1));
                r.tail = r.path.substring(cut + 1);
            }
            if (h == null) {
                sendJson(ex, 404, fail(404, "no such api: " + r.path));
                return;
            }
            Object res;
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                if (token == null || token.isEmpty() || "null".equals(token)) token = ex.getRequestHeaders().getFirst("token");
                sweep.run();
                Integer uid = token == null ? null : st.tokens.get(token);
                r.user = uid == null ? null : st.users.get(uid);
                if (r.user == null && !open.contains(routeKey(r))) {
                    sendJson(ex, 401, fail(401, "请先登录"));
                    return;
                }
                res = h.handle(r);
            }
            if (res instanceof byte[]) send(ex, 200, "application/vnd.ms-excel", (byte[]) res);
            else sendJson(ex, 200, res);
        } catch (Exception e) {
            sendJson(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private String routeKey(Req r) {
        return routes.containsKey(r.path) ? r.path : r.path.substring(0, r.path.lastIndexOf('/') + 1);
    }

    private void serveFile(HttpExchange ex, String path, byte[] in) throws IOException {
        String m = ex.getRequestMethod();
        if ("PUT".equals(m) || "POST".equals(m)) {
            synchronized (this) {
                st.files.put(path, in);
            }
            String url = ossUrl() + path.substring(4);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(in)) + "\"");
            sendJson(ex, 200, ok(o("url", url)));
            return;
        }
        byte[] data;
        synchronized (this) {
            data = st.files.get(path);
        }
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", data);
    }

    /** The point wall's pages (list, detail, search) that RewardPointView opens: a plain page naming the user. */
    private void servePoint(HttpExchange ex, String page) throws IOException {
        if (!page.equals("list") && !page.equals("detail") && !page.equals("search")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = new HashMap<>();
        query(p, ex.getRequestURI().getRawQuery());
        String title = page.equals("list") ? "任务列表" : page.equals("detail") ? "任务详情" : "搜索任务";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>用户 " + esc(p.getOrDefault("userid", "")) + (page.equals("detail") ? "，任务 " + esc(p.getOrDefault("ad_id", "")) : "")
                + "</p><p>暂无任务</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void query(Map<String, String> into, String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Delivers a chat frame to every open socket of the receiver. */
    void push(int toUserId, Map<String, Object> frame) {
        String text = Json.write(frame);
        for (Map.Entry<WebSocket, Integer> e : socket.owners.entrySet()) {
            if (e.getValue() == toUserId && e.getKey().isOpen()) e.getKey().send(text);
        }
    }

    /** Chat at {socketUrl}/websocket/{token}?toUserId=..; frames are {type, fromUserId, toUserId, message}. */
    private final class ChatSocket extends WebSocketServer {
        final Map<WebSocket, Integer> owners = new ConcurrentHashMap<>();
        final CountDownLatch started = new CountDownLatch(1);

        ChatSocket() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = URI.create(handshake.getResourceDescriptor()).getPath();
            String token = path.substring(path.lastIndexOf('/') + 1);
            synchronized (BackendServer.this) {
                Integer uid = st.tokens.get(token);
                if (uid == null) {
                    conn.close(4001, "token invalid");
                    return;
                }
                owners.put(conn, uid);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            owners.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Integer from = owners.get(conn);
            if (from == null) return;
            Object parsed;
            try {
                parsed = Json.parse(message);
            } catch (RuntimeException e) {
                return;
            }
            if (!(parsed instanceof Map)) return;
            Map<?, ?> m = (Map<?, ?>) parsed;
            String type = String.valueOf(m.get("type"));
            if ("heartbeat".equals(type)) return;
            int to;
            try {
                to = Integer.parseInt(String.valueOf(m.get("toUserId")));
            } catch (NumberFormatException e) {
                return;
            }
            synchronized (BackendServer.this) {
                if (!st.users.containsKey(to)) {
                    conn.send(Json.write(o("type", "systemMsg", "fromUserId", "" + to, "toUserId", "" + from, "message", "对方不存在")));
                    return;
                }
                Store.Chat c = new Store.Chat();
                c.from = from;
                c.to = to;
                c.type = type;
                c.content = String.valueOf(m.get("message"));
                st.chats.add(c);
            }
            push(to, o("type", type, "fromUserId", "" + from, "toUserId", "" + to, "message", String.valueOf(m.get("message"))));
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
