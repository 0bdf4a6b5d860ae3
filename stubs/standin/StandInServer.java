// Stand-in for every placeholder host the app names (api.callservice.example, api.example,
// service.example, server.example, push.example, biz.*.example ...): one server that the app
// reaches as its HTTP and HTTPS proxy (-Dhttp(s).proxyHost/-Dhttp(s).proxyPort). A CONNECT tunnel is
// answered over TLS with the certificate in the key store that -Djavax.net.ssl.trustStore names
// (the build makes it for these hosts). It answers icallApi.php by `action`, getPay.php,
// push_msgapi.php, and any other GET with a small page, image or file.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<Integer, StandInServer>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 PNG, served for every image path. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final int port;
    private final ServerSocket proxy;
    private final HttpServer server;
    private final HttpsServer tls;
    private final ExecutorService pool;
    private Store store = new Store();

    /** Thrown by the helpers to answer at once with an error envelope. */
    private static class Reply extends RuntimeException {
        final Object body;

        Reply(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    private StandInServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }
        });
        for (HttpServer s : new HttpServer[] {server, tls}) {
            s.createContext("/", this);
            s.setExecutor(pool);
            s.start();
        }
        proxy = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        pool.execute(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket c = proxy.accept();
                        pool.execute(new Runnable() {
                            public void run() {
                                relay(c);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
    }

    private static SSLContext sslContext() throws IOException {
        try {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            c.createSSLEngine(); // sets up the TLS classes now, with the providers of this moment
            return c;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: a CONNECT tunnel goes on to the TLS server, a plain request to the HTTP server. */
    private void relay(final Socket c) {
        try {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            int to = server.getAddress().getPort();
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // the tunnel's headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                to = tls.getAddress().getPort();
                line = null;
            }
            final Socket up = new Socket("127.0.0.1", to);
            if (line != null) {
                up.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            pool.execute(new Runnable() {
                public void run() {
                    copy(up, c);
                }
            });
            copy(c, up);
        } catch (IOException gone) {
            // the app or the server closed the connection
        }
    }

    /** Copies from's input to to's output until either side closes, then closes both. */
    private static void copy(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            byte[] buf = new byte[8192];
            for (int n; (n = a.getInputStream().read(buf)) > 0; ) {
                b.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException gone) {
            // closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) != -1 && ch != '\n'; ) {
            if (ch != '\r') {
                sb.append((char) ch);
            }
        }
        return sb.toString();
    }

    public static synchronized StandInServer start(int port) {
        StandInServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            RUNNING.remove(port);
        }
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        tls.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    public Store store() {
        return store;
    }

    /** How many requests came in the clear, not through a TLS tunnel. */
    public volatile int cleartext;

    /** The last verification code "sent" by SMS to phone, or null. */
    public synchronized String lastSms(String phone) {
        return store.lastSms.get(phone);
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        if (!(ex instanceof HttpsExchange)) {
            cleartext++;
        }
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseForm(uri.getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            Object reply;
            if (path.endsWith("/icallApi.php") || path.endsWith("/getPay.php") || path.endsWith("/push_msgapi.php")) {
                synchronized (this) {
                    store.count(p.get("action"));
                    try {
                        reply = path.endsWith("/getPay.php") ? getPay(p)
                                : path.endsWith("/push_msgapi.php") ? push(p) : dispatch(p.get("action"), p, files);
                    } catch (Reply r) {
                        reply = r.body;
                    }
                }
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, host(ex, uri), path, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex, URI uri) {
        String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h.replaceAll(":\\d+$", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                p.put(k, v);
            }
        }
    }

    /** Fields go to p (UTF-8); parts with a filename go to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- pages, images, files ----

    private void file(HttpExchange ex, String host, String path, Map<String, String> p) throws IOException {
        String lower = path.toLowerCase();
        if (!host.endsWith(".example")) {
            send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
        } else if (lower.startsWith("/upload/avatar/")) {
            Store.User u;
            synchronized (this) {
                u = store.byUid(lower.substring(15).replaceAll("\\..*", ""));
            }
            send(ex, 200, u != null && u.avatar != null ? "image/jpeg" : "image/png", u != null && u.avatar != null ? u.avatar : PNG);
        } else if (lower.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            send(ex, 200, "image/png", PNG);
        } else if (lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", "PK\u0003\u0004stand-in apk".getBytes(StandardCharsets.ISO_8859_1));
        } else if (lower.endsWith(".mp3")) {
            send(ex, 200, "audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        } else {
            send(ex, 200, "text/html; charset=UTF-8", page(path, p).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain HTML page: the seed's "pages" entry whose key the path starts with, else a bare title. */
    private String page(String path, Map<String, String> p) {
        JsonObject pages;
        synchronized (this) {
            pages = store.seedObject("pages");
        }
        String title = path, text = "";
        for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
            if (path.startsWith(e.getKey())) {
                title = Store.text(e.getValue().getAsJsonObject(), "title");
                text = Store.text(e.getValue().getAsJsonObject(), "text");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p>";
        if (path.startsWith("/reg/")) {
            html += "<form method=\"post\" action=\"/icallApi.php\"><input type=\"hidden\" name=\"action\" value=\"REG\">"
                    + "<input type=\"hidden\" name=\"pk\" value=\"" + esc(p.containsKey("pk") ? p.get("pk") : "") + "\">"
                    + "<input name=\"phone\" placeholder=\"手机号\"><input name=\"pwd\" type=\"password\" placeholder=\"密码\">"
                    + "<button type=\"submit\">注册</button></form>";
        } else if (path.startsWith("/download")) {
            html += "<a href=\"/download/app.apk\">app.apk</a>";
        }
        return html + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- envelope helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return data == null ? m("code", 1, "msg", msg) : m("code", 1, "msg", msg, "data", data);
    }

    static Reply fail(int code, String msg) {
        return new Reply(m("code", code, "msg", msg));
    }

    static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) {
            throw fail(102, "参数不完整");
        }
        return v;
    }

    private Store.User user(Map<String, String> p) {
        Store.User u = store.users.get(need(p, "phone"));
        if (u == null) {
            throw fail(2, "用户信息错误");
        }
        return u;
    }

    /** One page (p 1-based, num default 20) of rows; an empty page is code 2 "暂无数据". */
    private static Map<String, Object> page(Map<String, String> p, List<?> rows) {
        List<?> l = slice(p, rows);
        if (l.isEmpty()) {
            throw fail(2, "暂无数据");
        }
        return ok("获取成功", l);
    }

    private static <T> List<T> slice(Map<String, String> p, List<T> rows) {
        int page = intOr(p.get("p"), 1), num = intOr(p.get("num"), 20);
        int from = Math.max(0, (page - 1) * num);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + num)));
    }

    private static int intOr(String s, int def) {
        try {
            int i = Integer.parseInt(s.trim());
            return i > 0 ? i : def;
        } catch (Exception e) {
            return def;
        }
    }

    private static String secs(long t) {
        return String.valueOf(t / 1000);
    }

    private static <T> List<T> newestFirst(List<T> l) {
        List<T> r = new ArrayList<T>(l);
        Collections.reverse(r);
        return r;
    }

    // ---- dispatcher ----

    private Object dispatch(String action, Map<String, String> p, Map<String, byte[]> files) {
        if (action == null) {
            throw fail(103, "接口请求错误");
        }
        switch (action) {
            case "REG": return reg(p);
            case "LOGIN": return login(p);
            case "SENDMSG": return sendMsg(p);
            case "CHANGEPWD": return changePwd(p);
            case "FEEDBACK": return feedback(p);
            case "CALLBACK_NUM": return callbackNum(p);
            case "UPDATEAPP": return updateApp(p);
            case "ABOUTUS": return ok("获取成功", store.seed.get("about"));
            case "FXEXPLAIN": return ok("获取成功", store.seed.get("fxexplain"));
            case "HELP": return list(store.seed.get("help"));
            case "TARIFFHELP": return list(store.seed.get("tariffhelp"));
            case "MOREICO": return list(store.seed.get("moreico"));
            case "FX_GETLEVELGOODS": return list(store.seed.get("levels"));
            case "PACKAGE": return list(store.seed.get("packages"));
            case "CARD_AGENT": return list(store.seed.get("card_bundles"));
            case "FX_HEHUOREN_LIST": return list(store.seed.get("partner_types"));
            case "GETAD": return store.seed.has("ad") ? ok("获取成功", store.seed.get("ad")) : fail(3, "暂无广告").body;
            case "FX_GETAPPLYSET": return ok("获取成功", store.seed.get("applyset"));
            case "ALIPAY": return payParams(p, "alipay");
            case "WXPAY": return payParams(p, "wxpay");
            case "GETUSER": return getUser(p);
            case "SERVERCALL": return serverCall(p);
            case "CALLLOG": return callLog(p);
            case "RECHARGE": return recharge(p);
            case "CHARGELOG": return chargeLog(p);
            case "FX_PAYLEVELGOODS": return order(p, "level", "levels", need(p, "gid"), need(p, "order_no"));
            case "PACKAGEORDER": return order(p, "package", "packages", need(p, "goodsid"), need(p, "order_no"));
            case "CARD_AGENT_PAY": return cardAgentPay(p);
            case "FX_GETUSER": return fxGetUser(p);
            case "FX_UPLOADUSER": return uploadUser(p, files);
            case "FX_SETPAYPWD": return setPayPwd(p);
            case "FX_APPLYACCT": return applyAcct(p);
            case "FX_GETAPPLYACCT": return getApplyAcct(p);
            case "FX_APPLYCASH": return withdraw(p, "member");
            case "FX_TCF_TIXIAN": return withdraw(p, "package");
            case "FX_HHR_TIXIAN": return withdraw(p, "partner");
            case "FX_APPLYLOG": return cashLog(p, "member", "package");
            case "FX_HHR_CASH_LOG": return cashLog(p, "partner", "partner");
            case "FX_GETRBLIST": return ledger(p, "member");
            case "FX_TCF_RBLOG": return ledger(p, "package");
            case "FX_GETLOWER": return lower(p);
            case "FX_TCF_XINXI": return tcfInfo(p);
            case "MY_CARD_LIST": return myCards(p);
            case "FX_CHK_HEHUOREN": return isPartner(user(p)) ? ok("是合伙人", null) : fail(2, "您还不是合伙人").body;
            case "FX_INF_HEHUOREN": return partnerInfo(p);
            case "FX_BE_HEHUOREN": return bePartner(p);
            case "FX_HHR_USER_DAILY": return partnerUsers(p);
            case "FX_HHR_USER_BUY_LOG": return partnerOrders(p);
            default: throw fail(103, "接口请求错误");
        }
    }

    private static Object list(JsonElement data) {
        if (data == null || data.getAsJsonArray().size() == 0) {
            throw fail(2, "暂无数据");
        }
        return ok("获取成功", data);
    }

    // ---- account ----

    private Object reg(Map<String, String> p) {
        String phone = need(p, "phone"), pwd = need(p, "pwd");
        if (!phone.matches("1\\d{10}")) {
            throw fail(3, "手机号码格式不正确");
        }
        if (store.users.containsKey(phone)) {
            throw fail(2, "该手机号已注册");
        }
        // The inviter: pk (the uid in the share link /reg/index.php?pk=), else an agent_id that is a member's uid.
        Store.User parent = store.byUid(p.containsKey("pk") ? p.get("pk") : "");
        if (parent == null && p.get("agent_id") != null) {
            parent = store.byUid(p.get("agent_id"));
        }
        Store.User u = store.register(phone, pwd, parent);
        return ok("注册成功", m("uid", u.uid));
    }

    private Object login(Map<String, String> p) {
        String phone = need(p, "phone"), pwd = need(p, "pwd");
        Store.User u = store.users.get(phone);
        if (u == null) {
            throw fail(2, "该手机号未注册");
        }
        if (!u.pwd.equals(pwd)) {
            throw fail(3, "密码错误");
        }
        return ok("登录成功", m("uid", u.uid, "phone", u.phone));
    }

    private Object sendMsg(Map<String, String> p) {
        String phone = need(p, "phone"), vcode = need(p, "vcode");
        store.lastSms.put(phone, vcode);
        return ok("发送成功", null);
    }

    private Object changePwd(Map<String, String> p) {
        Store.User u = user(p);
        String oldPwd = need(p, "oldpwd"), newPwd = need(p, "newpwd");
        if (!u.pwd.equals(oldPwd)) {
            throw fail(3, "原密码错误");
        }
        u.pwd = newPwd;
        return ok("密码修改成功", null);
    }

    private Object feedback(Map<String, String> p) {
        Store.User u = user(p);
        String content = p.get("content") == null ? "" : p.get("content").trim();
        if (content.isEmpty()) {
            throw fail(2, "反馈内容不能为空");
        }
        Store.Feedback f = new Store.Feedback();
        f.phone = u.phone;
        f.content = content;
        f.time = System.currentTimeMillis();
        store.feedback.add(f);
        return ok("提交成功，感谢您的反馈", null);
    }

    private Object callbackNum(Map<String, String> p) {
        if (!store.users.containsKey(need(p, "phone"))) {
            return m("code", 2, "msg", "用户信息错误", "data", "");
        }
        return ok("获取成功", Store.text(store.seedObject("call"), "callback_num"));
    }

    private Object updateApp(Map<String, String> p) {
        JsonObject version = store.seedObject("version");
        String[] have = (p.get("v") == null ? "0" : p.get("v")).split("\\."), latest = Store.text(version, "name").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(have.length, latest.length); i++) {
            cmp = Integer.compare(i < latest.length ? intOr(latest[i], 0) : 0, i < have.length ? intOr(have[i], 0) : 0);
        }
        if (cmp <= 0) {
            throw fail(2, "已是最新版本");
        }
        return ok("发现新版本", m("version", Store.text(version, "name"), "path", Store.text(version, "path"), "desc", Store.text(version, "desc")));
    }

    private Object payParams(Map<String, String> p, String key) {
        if (!store.seed.has(key)) {
            throw fail(2, "暂无支付参数");
        }
        return ok("获取成功", store.seed.get(key));
    }

    private Object getUser(Map<String, String> p) {
        Store.User u = user(p);
        JsonObject pk = store.item("packages", u.packageId);
        return ok("获取成功", m("balance", Store.money(u.balance), "valid_date", u.validDate,
                "package", m("setmeal", pk == null ? "无" : Store.text(pk, "name"), "exp_time", u.packageExp)));
    }

    // ---- calls and recharge ----

    private Object serverCall(Map<String, String> p) {
        Store.User u = user(p);
        String called = need(p, "called");
        if (u.validDate.compareTo(Store.today()) < 0) {
            throw fail(8, "用户已过期");
        }
        if (u.balance.signum() <= 0) {
            throw fail(6, "余额不足，呼叫失败");
        }
        JsonObject call = store.seedObject("call");
        Store.CallRecord c = new Store.CallRecord();
        c.phone = u.phone;
        c.called = called;
        c.calltype = "回拨";
        c.prefixprice = Store.text(call, "rate");
        c.price = "0.00";
        c.calltime = "0";
        c.start = c.end = System.currentTimeMillis();
        store.calls.add(c);
        return ok("呼叫成功", m("showno", Store.text(call, "showno")));
    }

    private Object callLog(Map<String, String> p) {
        Store.User u = user(p);
        List<Object> rows = new ArrayList<Object>();
        for (Store.CallRecord c : newestFirst(store.calls)) {
            if (c.phone.equals(u.phone)) {
                rows.add(m("called", c.called, "caller", c.phone, "calltime", c.calltime, "calltype", c.calltype,
                        "starttime", Store.dateTime(c.start), "endtime", Store.dateTime(c.end),
                        "prefixprice", c.prefixprice, "price", c.price));
            }
        }
        return page(p, rows);
    }

    private Object recharge(Map<String, String> p) {
        Store.User payer = store.users.get(need(p, "phone"));
        String to = p.get("to") == null || p.get("to").trim().isEmpty() ? need(p, "phone") : p.get("to").trim();
        Store.User target = store.users.get(to);
        String num = need(p, "cardnum"), pwd = need(p, "cardpwd");
        if (payer == null || target == null) {
            throw fail(4, "充值账户错误");
        }
        String reason = store.redeem(payer, target, num, pwd);
        if (reason.equals("card")) {
            throw fail(2, "卡号或卡密错误");
        }
        if (reason.equals("used")) {
            throw fail(3, "充值卡已被使用");
        }
        return ok("充值成功，" + to + " 到账" + Store.money(store.cards.get(num).value) + "元", null);
    }

    /** getPay.php: the legacy recharge, with inverted codes (0 submitted, 1 failed + msg). */
    private Object getPay(Map<String, String> p) {
        String phone = p.get("phone"), num = p.get("cardnum"), pwd = p.get("cardpwd");
        if (phone == null || phone.isEmpty() || num == null || num.isEmpty() || pwd == null || pwd.isEmpty()) {
            return m("code", 1, "msg", "参数不完整");
        }
        Store.User u = store.users.get(phone);
        if (u == null) {
            return m("code", 1, "msg", "充值账户错误");
        }
        String reason = store.redeem(u, u, num, pwd);
        if (!reason.isEmpty()) {
            return m("code", 1, "msg", reason.equals("used") ? "充值卡已被使用" : "卡号或卡密错误");
        }
        return m("code", 0, "msg", "提交成功");
    }

    private Object chargeLog(Map<String, String> p) {
        Store.User u = user(p);
        List<Object> rows = new ArrayList<Object>();
        for (Store.RechargeRecord r : newestFirst(store.recharges)) {
            if (r.phone.equals(u.phone) || r.payer.equals(u.phone)) {
                rows.add(m("phone", r.phone, "time", Store.dateTime(r.time), "type", Store.money(r.value),
                        "typename", "充值卡充值"));
            }
        }
        return page(p, rows);
    }

    private Object push(Map<String, String> p) {
        Store.User u = store.byUid(need(p, "uid"));
        if (u == null) {
            throw fail(2, "用户信息错误");
        }
        for (Store.Notice n : store.notices) {
            if ((n.uid.isEmpty() || n.uid.equals(u.uid)) && n.deliveredTo.add(u.uid)) {
                return m("code", 0, "title", n.title, "msg", n.msg, "time", n.time);
            }
        }
        return m("code", 1, "msg", "暂无新消息");
    }

    // ---- orders (created unpaid; nothing is granted until paid) ----

    private Object order(Map<String, String> p, String kind, String goods, String gid, String orderNo) {
        Store.User u = user(p);
        JsonObject item = store.item(goods, gid);
        if (item == null) {
            throw fail(2, "商品不存在");
        }
        for (Store.Order o : store.orders) {
            if (o.orderNo.equals(orderNo)) {
                throw fail(3, "订单号已存在");
            }
        }
        addOrder(u, kind, gid, Store.text(item, "name"), new BigDecimal(Store.text(item, "price")), orderNo, p.get("paytype"));
        return ok("订单已创建，请支付", null);
    }

    private Store.Order addOrder(Store.User u, String kind, String gid, String name, BigDecimal price, String orderNo, String paytype) {
        Store.Order o = new Store.Order();
        o.orderNo = orderNo;
        o.phone = u.phone;
        o.kind = kind;
        o.gid = gid;
        o.name = name;
        o.price = price;
        o.paytype = paytype == null ? "" : paytype;
        o.time = System.currentTimeMillis();
        store.orders.add(o);
        return o;
    }

    private Object cardAgentPay(Map<String, String> p) {
        Store.User u = user(p);
        String gid = need(p, "gid");
        JsonObject bundle = store.item("card_bundles", gid);
        if (bundle == null) {
            throw fail(2, "商品不存在");
        }
        String no = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId();
        addOrder(u, "cards", gid, Store.text(bundle, "name"), new BigDecimal(Store.text(bundle, "price")), no, p.get("paytype"));
        return ok("订单已创建，请支付", m("orderid", no));
    }

    // ---- distribution account ----

    private Object fxGetUser(Map<String, String> p) {
        Store.User u = user(p);
        Store.User parent = store.byUid(u.parentUid);
        JsonObject level = store.item("levels", u.levelId);
        Store.Purse purse = u.member;
        return ok("获取成功", m("y_cash", Store.money(purse.done), "d_cash", Store.money(purse.pending),
                "w_cash", Store.money(purse.avail), "z_cash", Store.money(purse.total),
                "nickname", u.nickname, "icon", u.icon, "create_time", secs(u.createTime),
                "level_name", level == null ? "" : Store.text(level, "name"),
                "level", m("parent", m("nickname", parent == null ? "" : parent.nickname,
                                "phone", parent == null ? "" : parent.phone, "icon", parent == null ? "" : parent.icon),
                        "level1", store.lower(u, 1).size(), "level2", store.lower(u, 2).size(),
                        "level3", store.lower(u, 3).size())));
    }

    private Object uploadUser(Map<String, String> p, Map<String, byte[]> files) {
        Store.User u = user(p);
        String nick = p.get("nickname") == null ? "" : p.get("nickname").trim();
        byte[] icon = files.get("usericon");
        if (nick.isEmpty() && (icon == null || icon.length == 0)) {
            throw fail(102, "参数不完整");
        }
        if (!nick.isEmpty()) {
            u.nickname = nick;
        }
        if (icon != null && icon.length > 0) {
            u.avatar = icon;
            u.icon = "https://api.example/upload/avatar/" + u.uid + ".jpg?v=" + store.newId();
        }
        return ok("修改成功", null);
    }

    private Object setPayPwd(Map<String, String> p) {
        Store.User u = user(p);
        String type = need(p, "type");
        if (type.equals("1")) {
            String sent = store.lastSms.get(u.phone);
            if (sent == null || !sent.equals(p.get("vcode"))) {
                throw fail(2, "验证码错误");
            }
            u.payPwd = need(p, "paypwd");
            return ok("二级密码设置成功", null);
        } else if (type.equals("2")) {
            if (u.payPwd.isEmpty()) {
                throw fail(2, "尚未设置二级密码");
            }
            if (!u.payPwd.equals(p.get("paypwd"))) {
                throw fail(2, "二级密码错误");
            }
            return ok("验证成功", null);
        } else if (type.equals("3")) {
            return u.payPwd.isEmpty() ? fail(2, "尚未设置二级密码").body : ok("已设置二级密码", null);
        }
        throw fail(103, "接口请求错误");
    }

    private Object applyAcct(Map<String, String> p) {
        Store.User u = user(p);
        String atype = need(p, "atype");
        if (!atype.matches("[123]")) {
            throw fail(2, "账户类型错误");
        }
        u.accounts.put(atype, new String[] {need(p, "name"), need(p, "acctnum"),
                p.get("card_type") == null ? "" : p.get("card_type")});
        return ok("绑定成功", null);
    }

    private Object getApplyAcct(Map<String, String> p) {
        Store.User u = user(p);
        return ok("获取成功", m("card", acct(u, "3"), "zfb", acct(u, "1"), "wx", acct(u, "2")));
    }

    /** A bound account as {name, acctnum, card_type}, or "" when none is bound. */
    private static Object acct(Store.User u, String atype) {
        String[] a = u.accounts.get(atype);
        return a == null ? "" : m("name", a[0], "acctnum", a[1], "card_type", a[2]);
    }

    private static final String[] BANKS = {"", "支付宝", "微信", "银行卡"};

    private Object withdraw(Map<String, String> p, String purse) {
        Store.User u = user(p);
        String paytype = need(p, "paytype");
        BigDecimal money;
        try {
            money = new BigDecimal(need(p, "money"));
        } catch (NumberFormatException e) {
            throw fail(2, "提现金额错误");
        }
        String min = Store.text(store.seedObject("applyset"), "min_price");
        if (money.signum() <= 0 || (!min.isEmpty() && money.compareTo(new BigDecimal(min)) < 0)) {
            throw fail(2, "最低提现金额为" + (min.isEmpty() ? "0" : min) + "元");
        }
        Store.Purse w = store.purse(u, purse);
        if (money.compareTo(w.avail) > 0) {
            throw fail(2, "可提现余额不足");
        }
        String sent = store.lastSms.get(u.phone);
        if (sent == null || !sent.equals(p.get("vcode"))) {
            throw fail(2, "验证码错误");
        }
        w.avail = w.avail.subtract(money);
        w.pending = w.pending.add(money);
        Store.Withdrawal r = new Store.Withdrawal();
        r.id = store.newId();
        r.phone = u.phone;
        r.purse = purse;
        r.paytype = paytype;
        r.bank = paytype.matches("[123]") ? BANKS[Integer.parseInt(paytype)] : paytype;
        r.money = money;
        r.time = System.currentTimeMillis();
        store.withdrawals.add(r);
        return ok("提现申请已提交，请等待审核", null);
    }

    /** Withdrawal records from purse a or b; type 1 done, 2 pending, 3 failed, anything else all. */
    private Object cashLog(Map<String, String> p, String a, String b) {
        Store.User u = user(p);
        String type = p.get("type") == null ? "" : p.get("type");
        List<Object> rows = new ArrayList<Object>();
        for (Store.Withdrawal w : newestFirst(store.withdrawals)) {
            if (w.phone.equals(u.phone) && (w.purse.equals(a) || w.purse.equals(b))
                    && (!type.matches("[123]") || type.equals(w.status))) {
                String[] acct = u.accounts.get(w.paytype);
                rows.add(m("id", w.id, "avatar", u.icon, "nick", u.nickname, "phone", u.phone, "time", secs(w.time),
                        "price", Store.money(w.money), "bank", w.bank, "paytype", w.paytype,
                        "account", acct == null ? "" : acct[1], "status", w.status, "desc", w.desc));
            }
        }
        return page(p, rows);
    }

    private Object ledger(Map<String, String> p, String purse) {
        Store.User u = user(p);
        List<Object> rows = new ArrayList<Object>();
        for (Store.LedgerRow r : newestFirst(store.ledger)) {
            if (r.phone.equals(u.phone) && r.purse.equals(purse)) {
                Store.User from = store.users.get(r.fromPhone);
                rows.add(m("uavatar", from == null ? "" : from.icon, "uname", from == null ? "" : from.nickname,
                        "uphone", r.fromPhone, "gname", r.gname, "ctime", secs(r.time), "money", Store.money(r.money),
                        "layer", r.layer));
            }
        }
        return page(p, rows);
    }

    /** FX_GETLOWER: level1..3 at the top level, each {num: total count, data: this page}; a level with an empty page is left out (the client's "no more data"). */
    private Object lower(Map<String, String> p) {
        Store.User u = user(p);
        Map<String, Object> r = m("code", 1, "msg", "获取成功");
        for (int d = 1; d <= 3; d++) {
            List<Store.User> all = store.lower(u, d);
            List<Object> rows = new ArrayList<Object>();
            for (Store.User c : slice(p, newestFirst(all))) {
                JsonObject level = store.item("levels", c.levelId);
                rows.add(m("uid", c.uid, "nickname", c.nickname, "icon", c.icon, "phone", c.phone,
                        "level_id", c.levelId, "level_name", level == null ? "普通用户" : Store.text(level, "name"),
                        "addtime", Store.day(c.createTime)));
            }
            if (!rows.isEmpty()) {
                r.put("level" + d, m("num", all.size(), "data", rows));
            }
        }
        return r;
    }

    private Object tcfInfo(Map<String, String> p) {
        Store.Purse w = user(p).pkg;
        return ok("获取成功", m("tcf_allcash", Store.money(w.total), "tcf_cash", Store.money(w.avail),
                "tcf_cashed", Store.money(w.done), "tcf_cashing", Store.money(w.pending)));
    }

    /** MY_CARD_LIST: cards owned; type 1 expired (unused past vltime), 2 used, 3 unused and valid (those can be recharged from the list). */
    private Object myCards(Map<String, String> p) {
        Store.User u = user(p);
        String type = p.get("type") == null ? "1" : p.get("type"), search = p.get("search") == null ? "" : p.get("search").trim();
        String today = Store.day(System.currentTimeMillis());
        List<Object> rows = new ArrayList<Object>();
        for (Store.Card c : store.cards.values()) {
            boolean used = !c.usedBy.isEmpty(), expired = !used && c.vltime.compareTo(today) < 0;
            if (c.owner.equals(u.phone) && c.num.contains(search)
                    && (type.equals("2") ? used : type.equals("3") ? !used && !expired : expired)) {
                rows.add(m("num", c.num, "pwd", c.pwd, "name", c.name, "value", Store.money(c.value), "vltime", c.vltime,
                        "rcphone", c.usedBy, "rctime", c.usedTime));
            }
        }
        return page(p, rows);
    }

    // ---- partner ----

    private static boolean isPartner(Store.User u) {
        return !"0".equals(u.partnerLevel);
    }

    private Object partnerInfo(Map<String, String> p) {
        Store.User u = user(p);
        if (!isPartner(u)) {
            throw fail(2, "您还不是合伙人");
        }
        List<Store.User> team = store.allLower(u);
        List<Object> price = new ArrayList<Object>(), deal = new ArrayList<Object>(), child = new ArrayList<Object>();
        int allDeal = 0;
        BigDecimal allPrice = BigDecimal.ZERO;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = Store.day(c.getTimeInMillis());
            int deals = 0, joined = 0;
            BigDecimal sales = BigDecimal.ZERO, earned = BigDecimal.ZERO;
            for (Store.Order o : store.orders) {
                if ("已支付".equals(o.state) && team.contains(store.users.get(o.phone)) && day.equals(Store.day(o.payTime))) {
                    deals++;
                    sales = sales.add(o.price);
                }
            }
            for (Store.User t : team) {
                joined += day.equals(Store.day(t.createTime)) ? 1 : 0;
            }
            for (Store.LedgerRow r : store.ledger) {
                if (r.phone.equals(u.phone) && r.purse.equals("partner") && day.equals(Store.day(r.time))) {
                    earned = earned.add(r.money);
                }
            }
            int dom = c.get(Calendar.DAY_OF_MONTH);
            price.add(m("sum1", Store.money(sales), "sum2", Store.money(earned), "day", dom, "count", deals));
            deal.add(m("sum1", "0", "sum2", "0", "day", dom, "count", deals));
            child.add(m("sum1", "0", "sum2", "0", "day", dom, "count", joined));
        }
        for (Store.Order o : store.orders) {
            if ("已支付".equals(o.state) && team.contains(store.users.get(o.phone))) {
                allDeal++;
                allPrice = allPrice.add(o.price);
            }
        }
        BigDecimal failed = BigDecimal.ZERO;
        for (Store.Withdrawal r : store.withdrawals) {
            if (r.phone.equals(u.phone) && r.purse.equals("partner") && r.status.equals("3")) {
                failed = failed.add(r.money);
            }
        }
        Store.Purse w = u.partner;
        return ok("获取成功", m("allcash", Store.money(w.total), "cash", Store.money(w.avail),
                "cashed", Store.money(w.done), "cashing", Store.money(w.pending), "uncash", Store.money(failed),
                "level", u.partnerLevel, "allDeal", String.valueOf(allDeal), "allPrice", Store.money(allPrice),
                "allChild", String.valueOf(team.size()), "dailyPrice", price, "dailyDeal", deal, "dailyChild", child));
    }

    private Object bePartner(Map<String, String> p) {
        Store.User u = user(p);
        String tel = need(p, "tel"), name = need(p, "name"), type = need(p, "type");
        if (!type.matches("[123]")) {
            throw fail(2, "合伙人类型错误");
        }
        // 1 province, 2 city, 3 county: a partner may only apply for a higher level (a smaller number)
        if (isPartner(u) && type.compareTo(u.partnerLevel) >= 0) {
            throw fail(2, "您已是该等级或更高等级的合伙人");
        }
        for (Store.PartnerApplication a : store.applications) {
            if (a.phone.equals(u.phone) && a.state.equals("pending")) {
                throw fail(3, "申请已提交，请等待审核");
            }
        }
        Store.PartnerApplication a = new Store.PartnerApplication();
        a.phone = u.phone;
        a.tel = tel;
        a.name = name;
        a.type = type;
        a.time = System.currentTimeMillis();
        store.applications.add(a);
        return ok("申请已提交，请等待审核", null);
    }

    private Object partnerUsers(Map<String, String> p) {
        List<Object> rows = new ArrayList<Object>();
        List<Store.User> team = store.allLower(user(p));
        Collections.sort(team, new java.util.Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        for (Store.User t : team) {
            JsonObject level = store.item("levels", t.levelId);
            rows.add(m("avatar", t.icon, "nick", t.nickname, "phone", t.phone, "time", secs(t.createTime),
                    "level", level == null ? "普通用户" : Store.text(level, "name")));
        }
        return page(p, rows);
    }

    /** Orders of my team; type 1 paid ones (by pay time), 2 unpaid ones (by order time). */
    private Object partnerOrders(Map<String, String> p) {
        List<Store.User> team = store.allLower(user(p));
        boolean paid = "1".equals(p.get("type"));
        List<Object> rows = new ArrayList<Object>();
        for (Store.Order o : newestFirst(store.orders)) {
            Store.User buyer = store.users.get(o.phone);
            if (team.contains(buyer) && paid == "已支付".equals(o.state)) {
                rows.add(m("order_no", o.orderNo, "avatar", buyer.icon, "nick", buyer.nickname, "phone", buyer.phone, "gname", o.name,
                        "price", Store.money(o.price), "state", o.state, "time", secs(paid ? o.payTime : o.time),
                        "addtime", secs(o.time), "paytime", o.payTime == 0 ? "" : secs(o.payTime)));
            }
        }
        return page(p, rows);
    }
}
