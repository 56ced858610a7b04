// Stand-in for the game's servers, which can't be had: the SDK server behind ty_server_url (login, user, pay), the BI
// server hwcbi.biserver.example, the push server push.example and the ad box server hwadbox.adserver.example.
// HTTPS on 127.0.0.1:443; the names reach it through stubs/hosts, its certificate is in stubs/server.jks. It serves the
// paths the client code in src/main requests, and computes each reply from the request and the state kept here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs one HTTPS endpoint per JVM: start loads the PKCS12 key, binds a TLS socket on port 443 and
 * a plain HttpServer on a loopback ephemeral port, and stores that server in the system
 * properties; each later start only swaps in a new handler for "/", so requests reach the static
 * state of the class copy started last. For each accepted connection, front opens a socket to the
 * plain server and pipes both ways. The request pipe percent-encodes the characters in {}|\^`[]"<>
 * and space in the request line, then adds a "Connection: close" header. handle gathers the query
 * parameters first, then those of a urlencoded, multipart or JSON body, and the first value for a
 * name wins. answer then picks a reply by path, holding the class lock while it updates the shared
 * maps, and every reply is JSON sent with status 200. Tests read copies of that state through the
 * accessors, and they can set prices, balances, the exit SDK, ad box answers and an offline mode
 * that drops each request unanswered.
 */
public final class StandInServer implements HttpHandler {
    private static final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, Integer> userKeys = new HashMap<>(); // "token:", "dev:", "sns:" -> uid
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>(); // platformOrderId -> order
    private static final Map<String, String> purchases = new HashMap<>(); // purchaseToken -> platformOrderId
    private static final Map<String, Integer> balances = new HashMap<>(); // userId -> diamonds
    private static final Map<String, Integer> prices = new TreeMap<>(); // prodId (= Play SKU) -> price in diamonds
    private static final List<String> biLogs = new ArrayList<>(), requests = new ArrayList<>();
    private static final List<Map<String, String>> pushReports = new ArrayList<>();
    private static final List<JsonObject> uploads = new ArrayList<>(); // path, userId, url and the part "file" received
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Random random = new Random();
    private static String publicKey;
    private static int seq;

    /** Starts the server once per JVM and routes it to this class's state; later calls only re-route. */
    public static synchronized void start() {
        try {
            char[] pw = "standin".toCharArray();
            if (publicKey == null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.jks"))) {
                    ks.load(in, pw);
                }
                publicKey = Base64.getEncoder().encodeToString(ks.getCertificate("standin").getPublicKey().getEncoded());
                // Each Robolectric sandbox loads this class anew, so the one server is kept where every loader sees it.
                if (System.getProperties().get("standin.server") == null) {
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(ks, pw);
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(kmf.getKeyManagers(), null, null);
                    // TLS ends in front of a plain HttpServer, which refuses request lines java.net.URI can't parse (e.g. a
                    // query value "{}" OkHttp 2 sends as it is); the front encodes those characters, one request per connection.
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                    s.start();
                    ServerSocket tls = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")));
                    Thread t = new Thread(() -> front(tls, s.getAddress().getPort()), "standin-tls");
                    t.setDaemon(true);
                    t.start();
                    System.getProperties().put("standin.server", s);
                }
            }
            HttpServer s = (HttpServer) System.getProperties().get("standin.server");
            try {
                s.removeContext("/");
            } catch (IllegalArgumentException none) { // first start
            }
            s.createContext("/", new StandInServer());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void front(ServerSocket tls, int port) {
        while (true) {
            try {
                Socket in = tls.accept(), out = new Socket(InetAddress.getLoopbackAddress(), port);
                for (Socket[] d : new Socket[][]{{in, out}, {out, in}}) {
                    Thread t = new Thread(() -> pipe(d[0], d[1], d[0] == in), "standin-pipe");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to, boolean request) {
        try {
            InputStream i = from.getInputStream();
            OutputStream o = to.getOutputStream();
            if (request) { // the request line, encoded, then a header that makes the server close after its answer
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                for (int c; (c = i.read()) >= 0 && c != '\n'; ) line.write(c);
                String l = line.toString("ISO-8859-1").trim();
                int a = l.indexOf(' '), b = l.lastIndexOf(' ');
                if (a > 0 && b > a) {
                    StringBuilder uri = new StringBuilder();
                    for (char c : l.substring(a + 1, b).toCharArray())
                        uri.append("{}|\\^`[]\"<> ".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
                    l = l.substring(0, a + 1) + uri + l.substring(b);
                }
                o.write((l + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                o.write(buf, 0, n);
                o.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- accessors for tests ----
    public static synchronized Map<String, JsonObject> orders() { return new LinkedHashMap<>(orders); }
    public static synchronized Map<Integer, JsonObject> users() { return new LinkedHashMap<>(users); }
    public static synchronized int balance(String userId) { return balances.getOrDefault(userId, 0); }
    public static synchronized void setBalance(String userId, int diamonds) { balances.put(userId, diamonds); }
    public static synchronized void setPrice(String prodId, int diamonds) { prices.put(prodId, diamonds); }
    /** The exit SDK the login replies name ("" = none). */
    public static synchronized void setExitSDK(String name) { exitSDK = name; }
    private static String exitSDK = "";
    /** The ad box's answer for a unit: loadParallel and the providers, top first (default: serial admob, facebook). */
    public static synchronized void setAdbox(String unit, int parallel, String... providers) { adbox.put(unit, new Object[]{parallel, providers}); }
    private static final Map<String, Object[]> adbox = new HashMap<>();
    public static synchronized List<String> biLogs() { return new ArrayList<>(biLogs); }
    public static synchronized List<Map<String, String>> pushReports() { return new ArrayList<>(pushReports); }
    public static synchronized List<JsonObject> uploads() { return new ArrayList<>(uploads); }
    /** "METHOD host/path {params}" of every request, known paths or not. */
    public static synchronized List<String> requests() { return new ArrayList<>(requests); }
    /** While set, the server drops every connection unanswered, as one that can't be reached. */
    public static void setOffline(boolean off) { offline = off; }
    private static volatile boolean offline;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (offline) throw new IOException("offline");
        byte[] out;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new LinkedHashMap<>();
            params(ex.getRequestURI().getRawQuery(), p);
            if (type.contains("urlencoded")) params(body, p);
            else if (type.contains("multipart")) {
                for (String part : body.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
                    int i = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(part);
                    if (i > 0 && m.find() && m.start() < i) p.putIfAbsent(m.group(1), part.substring(i + 4, Math.max(i + 4, part.length() - 2)));
                }
            } else if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) p.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            out = answer(ex.getRequestMethod(), host, ex.getRequestURI().getPath().replaceAll("^/+", ""), p, body)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized JsonObject answer(String method, String host, String path, Map<String, String> p, String body) {
        requests.add(method + " " + host + "/" + path + " " + p);
        String dev = first(p, "deviceId", "uuid", "androidId"), uid = p.getOrDefault("userId", "");
        Integer known;
        JsonObject r;
        switch (path) {
            // ---- SDK server: login and user ----
            case "open/v4/user/createGuest":
                if (dev.isEmpty()) return fail(1, "no device id");
                known = userKeys.get("dev:" + dev);
                return login(known != null ? known : newUser("dev:" + dev), p, known == null, host);
            case "open/v4/user/loginByToken":
                known = userKeys.get("token:" + p.get("token"));
                return known == null ? fail(1, "invalid token") : login(known, p, false, host);
            case "open/v3/user/processSnsId":
            case "open/v6/user/bindBySnsId":
                String sns = p.getOrDefault("snsId", "");
                Integer bound = userKeys.get("sns:" + sns), own = path.contains("bind") ? userKeys.get("dev:" + dev) : bound;
                if (sns.isEmpty() || path.contains("bind") && own == null) return fail(1, "no snsId or no account on this device");
                if (bound != null && !bound.equals(own)) return fail(2, "snsId already bound to another account");
                int snsUser = own != null ? own : newUser("sns:" + sns);
                userKeys.put("sns:" + sns, snsUser);
                users.get(snsUser).addProperty("snsId", sns);
                return login(snsUser, p, own == null, host);
            case "open/v4/sdk/util/login/getLoginType":
                JsonObject config = put(new JsonObject(), "appId", number(p.get("appId")), "packageName", first(p, "packageName", "package"),
                        "loginTypes", JsonParser.parseString("[\"guest\",\"facebook\",\"username\"]"), "snsIdVisible", true,
                        "hasAccount", userKeys.containsKey("dev:" + dev) ? 1 : 0);
                return reply(put(ok(), "config", config));

            // ---- SDK server: pay ----
            case "open/v4/pay/charge":
                return reply(product(p));
            case "open/v4/pay/consume": {
                String prodId = p.getOrDefault("prodId", "");
                int count = num(p.get("prodCount"), 1), price = prices.getOrDefault(prodId, 1);
                int left = balances.getOrDefault(uid, 0), cost = price * count;
                if (left < cost) // not enough diamonds: the client goes on to charge
                    return put(reply(put(product(p), "cmd", "charge", "leftCoin", left, "info", "not enough diamonds")), "cmd", "charge");
                balances.put(uid, left - cost);
                r = put(ok(), "cmd", "consume", "orderId", nextId("CO"), "prodId", prodId, "prodCount", count, "prodPrice", price,
                        "consumeCoin", cost, "leftCoin", left - cost, "appInfo", p.getOrDefault("prodOrderId", ""),
                        "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "userId", num(uid, 0),
                        "appId", number(p.get("appId")), "clientId", p.getOrDefault("clientId", ""));
                return put(reply(put(r, "consumeInfo", r.deepCopy())), "cmd", "consume");
            }
            case "open/v4/pay/order": {
                JsonObject order = newOrder(nextId("PO"), p);
                return reply(put(order.deepCopy(), "orderInfo", order.deepCopy()));
            }
            case "open/v3/pay/querystatus": {
                JsonObject order = orders.get(p.get("platformOrderId"));
                String action = order == null ? "fail" : order.get("state").getAsString();
                r = put(ok(), "action", action, "info", order == null ? "unknown order" : "order " + action,
                        "content", order == null ? "" : order.get("prodName").getAsString(), "orderId", p.getOrDefault("platformOrderId", ""),
                        "leftCoin", balances.getOrDefault(uid, 0));
                for (String k : new String[]{"platformOrderId", "payType", "authorCode"}) r.addProperty(k, p.getOrDefault(k, ""));
                return reply(put(r, "queryInfo", r.deepCopy()));
            }
            case "v1/pay/googleiab/callback": { // verify (fresh purchase) and redelivery (unconsumed one): idempotent
                JsonObject purchase = p.getOrDefault("purchaseData", "").trim().startsWith("{")
                        ? JsonParser.parseString(p.get("purchaseData")).getAsJsonObject() : new JsonObject();
                String id = first(p, "platformOrderId"), token = str(purchase, "purchaseToken"), sku = str(purchase, "productId");
                if (id.isEmpty()) id = str(purchase, "developerPayload");
                JsonObject order = orders.get(id);
                if (order == null && "redelivery".equals(p.get("action")) && !id.isEmpty() && !sku.isEmpty()) {
                    Map<String, String> q = new HashMap<>(p);
                    q.put("prodId", sku);
                    order = newOrder(id, q); // a purchase whose order this server never saw
                }
                String sold = order == null ? "" : order.getAsJsonObject("chargeData").get("orderGoogleIABCode").getAsString();
                int code = order == null ? 1 : !sku.isEmpty() && !sku.equals(sold) ? 2 : !id.equals(purchases.getOrDefault(token, id)) ? 3 : 0;
                if (code == 0) {
                    if (!token.isEmpty()) purchases.put(token, id);
                    order.addProperty("state", "success");
                }
                r = code == 0 ? reply(ok()) : fail(code, new String[]{"", "unknown order", "purchase is for another product",
                        "purchase already used for another order"}[code]);
                put(r.getAsJsonObject("result"), "platformOrderId", id);
                return put(r, "state", code == 0 ? "success" : "");
            }
            case "open/v6/user/getItemBillingPoint": {
                TreeSet<String> skus = new TreeSet<>(prices.keySet());
                for (JsonObject o : orders.values()) skus.add(o.getAsJsonObject("chargeData").get("orderGoogleIABCode").getAsString());
                return reply(put(ok(), "billing_point", String.join(",", skus), "public_key", publicKey));
            }

            // ---- push, BI and ad box servers ----
            case "push/report_data.json": {
                pushReports.add(p);
                boolean good = !p.getOrDefault("token", "").isEmpty() && !uid.isEmpty();
                return put(good ? reply(ok()) : fail(1, "token or userId missing"), "code", good ? 0 : 1, "info", good ? "ok" : "token or userId missing");
            }
            case "api/bilog5/text":
            case "api/bilog5/report":
                biLogs.add(body);
                return reply(put(ok(), "received", body.length()));
            case "api/adbox/1.4/load": {
                String unit = first(p, "unitId", "policyId");
                JsonArray providers = new JsonArray();
                // a slot the client reports failed (failSlots: slotId -> provider) goes last
                String[] names = body.contains("\"admob-" + unit + "\"") ? new String[]{"facebook", "admob"} : new String[]{"admob", "facebook"};
                Object[] set = adbox.getOrDefault(unit, new Object[]{0, names});
                for (String provider : unit.isEmpty() ? new String[0] : (String[]) set[1])
                    providers.add(put(new JsonObject(), "provider", provider, "params", put(new JsonObject(), "slotId", provider + "-" + unit)));
                return put(new JsonObject(), "code", unit.isEmpty() ? 1 : 0, "loadParallel", set[0], "providers", providers);
            }

            // ---- SDK server: the user's pictures and profile ----
            case "open/v4/user/uploadHead":
            case "open/v4/user/uploadLifePic": { // multipart, part "file"; the head becomes the user's purl
                JsonObject user = users.get(num(uid, 0));
                if (user == null || !str(user, "authorCode").equals(p.get("authorCode")) || p.getOrDefault("file", "").isEmpty())
                    return fail(1, "not logged in or no file");
                boolean head = path.endsWith("Head");
                String url = "https://" + host + (head ? "/head/" : "/life/") + uid + "-" + uploads.size() + ".jpg";
                uploads.add(put(new JsonObject(), "path", path, "userId", uid, "url", url, "file", p.get("file")));
                if (head) user.addProperty("purl", url);
                return reply(put(ok(), "url", url, "purl", str(user, "purl"), "name", str(user, "name"), "sex", user.get("sex"),
                        "phonenumber", str(user, "mobile")));
            }

            case "open/v4/user/getUserInfo":
            case "open/v4/user/setUserInfo":
            case "open/v4/user/setPreHead": { // the logged-in user's profile; set* change only the fields sent non-empty
                JsonObject user = users.get(num(uid, 0));
                if (user == null || !str(user, "authorCode").equals(p.get("authorCode"))) return fail(1, "not logged in");
                String[][] fields = path.endsWith("setPreHead") ? new String[][]{{"purl", "purl"}} : path.endsWith("setUserInfo")
                        ? new String[][]{{"name", "name"}, {"purl", "purl"}, {"phonenumber", "mobile"}, {"email", "userEmail"}} : new String[0][];
                if (path.endsWith("setPreHead") && p.getOrDefault("purl", "").isEmpty()) return fail(2, "no purl");
                for (String[] f : fields) if (!p.getOrDefault(f[0], "").isEmpty()) user.addProperty(f[1], p.get(f[0]));
                if (path.endsWith("setUserInfo") && !p.getOrDefault("sex", "").isEmpty()) user.addProperty("sex", num(p.get("sex"), 0));
                return reply(put(ok(), "userId", num(uid, 0), "purl", str(user, "purl"), "name", str(user, "name"), "sex", user.get("sex"),
                        "phonenumber", str(user, "mobile"), "email", str(user, "userEmail")));
            }

            default:
                return error(404, "stand-in does not serve " + path);
        }
    }

    private static int newUser(String key) {
        int uid = 10001 + users.size();
        String token = UUID.randomUUID().toString().replace("-", "");
        users.put(uid, put(new JsonObject(), "userId", uid, "token", token, "userName", "", "mobile", "", "userEmail", "", "snsId", "",
                "purl", "", "userPwd", String.format("%06d", random.nextInt(1000000)), "name", "user" + uid, "sex", 0, "userType", 0));
        userKeys.put("token:" + token, uid);
        userKeys.put(key, uid);
        return uid;
    }

    private static JsonObject login(int uid, Map<String, String> p, boolean created, String host) {
        String authorCode = UUID.randomUUID().toString().replace("-", "");
        JsonObject r = ok(), u = put(users.get(uid), "authorCode", authorCode);
        for (Map.Entry<String, JsonElement> e : u.entrySet()) r.add(e.getKey(), e.getValue().deepCopy());
        put(r, "appId", number(p.get("appId")), "clientId", p.getOrDefault("clientId", ""),
                "authInfo", "{\"userId\":" + uid + ",\"authorCode\":\"" + authorCode + "\"}", "isCreate", created ? 1 : 0,
                "changePwdCount", 0, "connectTimeOut", 35, "heartBeat", 6, "tcpsrv", put(new JsonObject(), "ip", host, "port", 443),
                "logclient", put(new JsonObject(), "loguploadurl", "https://" + host + "/api/bilog5/text",
                        "logreporturl", "https://" + host + "/api/bilog5/report"),
                "exitSDK", exitSDK, "disableDuokuAds", false, "bindList", new JsonArray());
        return reply(put(r, "loginInfo", r.deepCopy()));
    }

    private static JsonObject newOrder(String id, Map<String, String> p) {
        String uid = p.getOrDefault("userId", "");
        JsonObject order = product(p);
        order.remove("productInfo");
        int count = order.get("prodCount").getAsInt(), total = order.get("prodPrice").getAsInt() * count;
        put(order, "platformOrderId", id, "chargeType", p.getOrDefault("chargeType", "googleiab"), "appId", number(p.get("appId")),
                "clientId", p.getOrDefault("clientId", ""), "uid", num(uid, 0), "userId", num(uid, 0), "diamondCount", count,
                "chargeTotal", total, "buttonName", p.getOrDefault("prodName", ""), "leftCoin", balances.getOrDefault(uid, 0),
                "consumeCoin", "1".equals(p.get("mustcharge")) ? total : 0, "state", "process",
                "chargeData", put(new JsonObject(), "publicKey", publicKey, "platformOrderId", id, "orderGoogleIABCode", order.get("prodId").getAsString()));
        orders.put(id, order);
        return order;
    }

    private static JsonObject product(Map<String, String> p) {
        String prodId = p.getOrDefault("prodId", "");
        JsonObject r = put(ok(), "prodId", prodId, "prodName", p.getOrDefault("prodName", ""), "prodCount", num(p.get("prodCount"), 1),
                "prodPrice", prices.getOrDefault(prodId, 1), "appInfo", p.getOrDefault("prodOrderId", ""),
                "types", JsonParser.parseString("[{\"paytype\":\"googleiab\",\"name\":\"Google Play\",\"isDefault\":1,\"collapsed\":0,"
                        + "\"switchPay\":false,\"tips\":\"\",\"specialTips\":\"\",\"bonus\":0}]"));
        return put(r, "productInfo", r.deepCopy());
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static void params(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            into.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { // '+' stays '+': base64 values arrive unescaped
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonObject ok() { return put(new JsonObject(), "code", 0, "info", ""); }

    private static JsonObject reply(JsonObject result) { return put(new JsonObject(), "result", result); }

    private static JsonObject fail(int code, String info) { return reply(put(new JsonObject(), "code", code, "info", info, "tips", info)); }

    private static JsonObject error(int code, String info) {
        JsonObject o = fail(code, info);
        o.add("error", o.remove("result"));
        return o;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static JsonElement number(String s) { // an int where the request sent one
        return String.valueOf(num(s, 0)).equals(s) ? new JsonPrimitive(num(s, 0)) : new JsonPrimitive(s == null ? "" : s);
    }

    private static String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }
}
