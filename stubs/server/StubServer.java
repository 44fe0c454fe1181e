/*
 * Stand-in for the app's back-end servers: one JDK HttpServer on the loopback address with in-memory state loaded
 * from the class-path resource /server/data.json. Path prefixes (all relative to baseUrl()):
 *   api/     main API (DDIServerApi base = baseUrl()+"api/"; paths without "app/" fall back to "app/<path>" for the
 *            legacy client); api/app/version/h5 is the H5 resource version check ({"code","d"}).
 *   files/   upload host: POST files/upload (multipart files -> URLs in part order); GET files/<n>/<name>.
 *   /<bucket>/<key>  OSS (ossEndpoint()): PUT stores (x-oss-security-token must come from oss/token/get), GET serves.
 *   update/  app-update host: update/api/app/version/app.   splash/  ad config: splash/adConfig?appId=.
 *   component/  vehicle and city component (ComponentRoutes, envelope {"code","message","data"}).
 *   report/  app-monitor host: report/api/report/{crashException,networkException,userDefinedException,compositeReport}.
 * Business answers use {"r","m","data"} with HTTP 200; record keys starting with "_" are internal and never sent.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    interface Route { Object handle(Req q) throws Exception; }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Raw {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static class Part {
        final String name, filename; final byte[] data;
        Part(String name, String filename, byte[] data) { this.name = name; this.filename = filename; this.data = data; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String ERR_LOGIN = "登录已过期，请重新登录";

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), lastCodes = new HashMap<>(), captchas = new HashMap<>();
    final Set<String> captchaPhones = new HashSet<>(), verified = new HashSet<>(), ossTokens = new HashSet<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, Integer> outages = new java.util.concurrent.ConcurrentHashMap<>();
    final Random rnd = new SecureRandom();
    JsonObject conf = new JsonObject();
    Route fallback;
    KeyPair rsa;
    String appVersion, appUrl, appLog, h5Version, h5Url;
    int seq = 1000;
    private HttpServer http;
    private ExecutorService pool;
    private String host;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.load();
        AccountRoutes.register(s);
        OrderRoutes.register(s);
        MediaRoutes.register(s);
        MiscRoutes.register(s);
        ComponentRoutes.register(s);
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.host = lo.getHostAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    public String baseUrl() { return ossEndpoint() + "/"; }
    public String ossEndpoint() { return "http://" + host + ":" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    // ---- test accessors ----
    /** Back to the state of data.json, as a fresh start would be. */
    public synchronized void reset() throws IOException {
        for (Collection<?> c : Arrays.<Collection<?>>asList(tables.values(), tokens.values(), codes.values(), lastCodes.values(),
                captchas.values(), captchaPhones, verified, ossTokens, blobs.values())) c.clear();
        conf = new JsonObject();
        outages.clear();
        appVersion = appUrl = appLog = h5Version = h5Url = null;
        load();
    }
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }
    public synchronized String captchaCode(String phone) { return captchas.get(phone); }
    public synchronized void requireCaptcha(String phone) { captchaPhones.add(phone); }
    public synchronized List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }
    public synchronized JsonObject member(String mobile) { return find("members", "mobile", mobile); }
    public synchronized byte[] file(String url) { return blobs.get(url.startsWith(baseUrl()) ? url.substring(baseUrl().length()) : url); }
    public synchronized void offerAppVersion(String version, String apkUrl, String log) { appVersion = version; appUrl = apkUrl; appLog = log; }
    public synchronized void offerH5Version(String version, String zipUrl) { h5Version = version; h5Url = zipUrl; }
    /** Answers every request to path (as "api/app/member/queryCurMember") with this HTTP status until reset(), as a failing back end does. */
    public void failPath(String path, int status) { outages.put(path, status); }

    // ---- dispatch ----
    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req q = new Req(ex);
            String key = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route r = routes.get(key);
            if (r == null && key.startsWith("api/")) r = routes.get("api/app/" + key.substring(4));
            if (outages.containsKey(key)) r = x -> new Raw(outages.get(key), "text/plain", new byte[0]);
            synchronized (this) { out = (r != null ? r : fallback).handle(q); }
            if (!(out instanceof Raw)) out = env(0, "ok", out);
        } catch (Fail f) {
            out = env(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) ex.getResponseBody().write(raw.body);
        ex.close();
    }

    static JsonObject env(int r, String m, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("r", r);
        o.addProperty("m", m == null ? "" : m);
        o.add("data", clean(GSON.toJsonTree(data)));
        return o;
    }

    static JsonElement clean(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(clean(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (!x.getKey().startsWith("_")) o.add(x.getKey(), clean(x.getValue()));
        return o;
    }

    class Req {
        final HttpExchange ex;
        final JsonObject p = new JsonObject();
        final List<Part> files = new ArrayList<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
            body = b.toByteArray();
            form(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(header("Content-Type")).toLowerCase(Locale.ROOT);
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
            else if (ct.startsWith("multipart/")) multipart(header("Content-Type"));
            else if (ct.contains("json") && body.length > 0) {
                JsonElement j = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (j.isJsonObject()) for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            }
        }

        private void form(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(String ct) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (!bm.find()) return;
            byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            for (int i = indexOf(body, sep, 0); i >= 0; ) {
                int start = i + sep.length + 2, next = indexOf(body, sep, start);
                if (next < 0 || body[start - 2] == '-') break;
                int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, he - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, he + 4, next - 2);
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (fn == null) p.addProperty(name, new String(data, StandardCharsets.UTF_8));
                else files.add(new Part(name, fn, data));
                i = next;
            }
        }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw fail(msg);
            return v.trim();
        }

        int i(String k, int def) {
            try { return s(k) == null || s(k).isEmpty() ? def : (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
        }

        List<String> list(String k) {
            List<String> l = new ArrayList<>();
            JsonElement e = p.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            else if (e != null && !e.isJsonNull() && !e.getAsString().isEmpty()) l.add(e.getAsString());
            return l;
        }

        JsonArray arr(String k) { JsonElement e = p.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }

        String token() { return header("token") != null ? header("token") : header("Authorization"); }

        JsonObject memberOrNull() { String id = token() == null ? null : tokens.get(token()); return id == null ? null : find("members", "memberId", id); }

        JsonObject member() {
            JsonObject m = memberOrNull();
            if (m == null) throw new Fail(9055, ERR_LOGIN);
            return m;
        }

        JsonObject page(List<JsonObject> rows) {
            int page = Math.max(1, i("page", 1)), size = i("pageSize", 10) > 0 ? i("pageSize", 10) : 10, from = Math.min(rows.size(), (page - 1) * size);
            JsonObject o = obj("count", rows.size(), "page", page, "pageSize", size, "totalPage", (rows.size() + size - 1) / size);
            o.add("rows", GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
            return o;
        }
    }

    // ---- state helpers ----
    private void load() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data.json")) {
            JsonObject d = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonArray() || v.getAsJsonArray().size() > 0 && !v.getAsJsonArray().get(0).isJsonObject()) { conf.add(e.getKey(), v); continue; }
                List<JsonObject> l = table(e.getKey());
                for (JsonElement x : v.getAsJsonArray()) {
                    JsonObject o = x.getAsJsonObject();
                    if (o.has("_ago")) {
                        long t = System.currentTimeMillis() - o.get("_ago").getAsLong() * 60000L;
                        o.addProperty("_t", t);
                        o.addProperty("dateTime", String.valueOf(t));
                    }
                    l.add(o);
                }
            }
        }
    }

    synchronized KeyPair rsa() throws GeneralSecurityException {
        if (rsa == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        }
        return rsa;
    }

    JsonObject find(String table, String key, String value) {
        for (JsonObject o : table(table)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    List<JsonObject> mine(String table, JsonObject m) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(table)) if (str(m, "memberId").equals(str(o, "memberId"))) l.add(o);
        return l;
    }

    JsonObject mine(String table, String key, String value, JsonObject m, String notFound) {
        for (JsonObject o : mine(table, m)) if (value != null && value.equals(str(o, key))) return o;
        throw fail(notFound);
    }

    String id() { return String.valueOf(++seq); }

    String store(String prefix, String name, byte[] data) {
        String path = prefix + "/" + id() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        blobs.put(path, data);
        return baseUrl() + path;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try { return str(o, k) == null ? 0 : (long) Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        JsonObject o = a == null ? new JsonObject() : a.deepCopy();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static List<JsonObject> desc(List<JsonObject> l, String key) {
        l.sort((x, y) -> Long.compare(num(y, key), num(x, key)));
        return l;
    }

    static Fail fail(String msg) { return new Fail(1, msg); }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    void api(String path, Route r) { routes.put("api/" + path, r); }
}
