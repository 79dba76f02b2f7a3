/*
 * Stand-in for the app's backend (test tool, not part of the app): one small HTTP server that
 * replaces both the app's API server (every path ServerHelper calls, under /api/v2/) and the
 * Alibaba OSS file store the app uploads to. Written from the app's calls and
 * /work/shared/notes/api.md, with the JDK's com.sun.net.httpserver and Gson.
 *
 * API: form-encoded POST (GET for "article"), header user-token, always HTTP 200 with the
 * envelope {code,status,msg,data}: 200 success, 209 "登录已失效", 216 already signed today,
 * 201 code expired at login, other codes with a message the app shows.
 *
 * OSS: oss-android-sdk 2.9.5 given the endpoint http://127.0.0.1:PORT builds no bucket into the
 * request: for a numeric-IP endpoint it sends PUT http://127.0.0.1:PORT//<key> (note the double
 * slash) with a Host header equal to ClientConfiguration.getIpWithHeader() (the client must set
 * one: a null Host value makes OkHttp throw); for any other non-aliyuncs host it sends
 * PUT http://host:port/<key>. Any PUT outside /api/v2/ is stored under its object key and served
 * back by GET; the answer is 200 with ETag and x-oss-request-id, which is all PutObject needs.
 *
 * Also: GET /download/*.apk (the update file the seed's version points to) and GET /static/*
 * (solid placeholder PNGs for the seed's images). Seed strings may hold "{base}", replaced in
 * every answer by http://<the request's Host>.
 *
 * Start: java -cp ... stubserver.StubServer [port] (default 8080), or StubServer.start(port) in
 * tests (0 = a free port). Seed file: -Dstubserver.seed=PATH, default stubs/server/seed.json
 * relative to the working directory.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    static final String API = "/api/v2/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Req.Handler> api = new HashMap<>();
    /** OSS objects by key (and by bucket/key when the Host named a bucket). */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private final byte[] apk;

    private static final class StoredObject {
        final byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private StubServer(int port, Path seedFile) throws IOException {
        store = new Store(seedFile);
        ContentApi.register(api, store);
        AccountApi.register(api, store);
        DiscoverApi.register(api, store);
        CircleApi.register(api, store);
        apk = makeApk();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        StubServer s = start(port);
        System.out.println("[stubserver] API " + s.baseUrl() + "   OSS endpoint " + s.ossEndpoint());
        System.out.println("[stubserver] app JVM properties: -Dpreschool.server=" + s.baseUrl()
                + " -Dpreschool.oss=" + s.ossEndpoint());
        Thread.currentThread().join();  // serve until the process is stopped
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed of -Dstubserver.seed or the default. */
    public static StubServer start(int port) throws IOException {
        return start(port, System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        return new StubServer(port, Paths.get(seedFile));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's GSURL: http://127.0.0.1:PORT/api/v2/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The OSS endpoint for the app's OSSClient: http://127.0.0.1:PORT */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The captcha code last made for the phone and not yet used, or null (what the SMS would carry). */
    public String codeFor(String phone) {
        synchronized (store) {
            Store.Captcha c = store.captchas.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Decides a pending leader application (the app has no endpoint for it). */
    public void reviewApply(int userId, boolean approve, String reason) {
        synchronized (store) {
            try {
                CircleApi.review(store, userId, approve, reason);
            } catch (Req.Fail e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }

    /** The bytes stored by an OSS PutObject under this object key, or null. */
    public byte[] object(String key) {
        StoredObject o = objects.get(key);
        return o == null ? null : o.bytes;
    }

    /** The reports received (discovery/report), oldest first, as JSON text (the app has no endpoint to read them). */
    public String reports() {
        synchronized (store) {
            return store.reports.toString();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String method = ex.getRequestMethod();
            if (uri.getRawAuthority() == null && path.startsWith(API)) {
                api(ex, path.substring(API.length()), body);
            } else if ("PUT".equals(method)) {
                ossPut(ex, body);
            } else if ("GET".equals(method) && path.startsWith("/download/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if ("GET".equals(method) && path.startsWith("/static/")) {
                send(ex, 200, "image/png", placeholderPng(path));
            } else if ("GET".equals(method)) {
                ossGet(ex);
            } else {
                // HEAD and DELETE also land here and get 405, whereas OSS serves HeadObject and
                // DeleteObject on the same object URLs.
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One API call: parameters from the query and the form body, answered with the envelope. */
    private void api(HttpExchange ex, String name, byte[] body) throws IOException {
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        String token = ex.getRequestHeaders().getFirst("user-token");
        JsonObject env = new JsonObject();
        synchronized (store) {
            Req.Handler h = api.get(name);
            try {
                if (h == null) {
                    throw new Req.Fail(404, "接口不存在: " + name);
                }
                JsonElement data = h.handle(new Req(name, params, token, store.userByToken(token)));
                env.addProperty("code", 200);
                env.addProperty("status", 1);
                env.addProperty("msg", "操作成功");
                env.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (Req.Fail f) {
                env.addProperty("code", f.code);
                env.addProperty("status", 0);
                env.addProperty("msg", f.getMessage());
                env.add("data", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("code", 500);
                env.addProperty("status", 0);
                env.addProperty("msg", "服务器错误: " + e);
                env.add("data", JsonNull.INSTANCE);
            }
        }
        String text = env.toString().replace("{base}", base(ex));
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** a=1&b=%E4%BD%A0&c  ("c" alone and the app's bare "=" give empty values; empty names are dropped). */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ OSS

    /** PutObject: store the body under its key; answer 200 with ETag (quoted MD5) and a request id. */
    private void ossPut(HttpExchange ex, byte[] body) throws IOException {
        String key = objectKey(ex.getRequestURI());
        if (key.isEmpty()) {
            ossError(ex, 400, "InvalidObjectName", "object key is empty");
            return;
        }
        // No Authorization signature or Content-MD5 is checked, while OSS rejects a PutObject
        // whose signature does not match, so any PUT outside /api/v2/ is accepted here.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        StoredObject o = new StoredObject(body, type == null ? "application/octet-stream" : type);
        // Every object also goes in under its bare key, so two buckets holding the same key
        // overwrite one entry here, whereas OSS keeps each bucket's keys apart.
        objects.put(key, o);
        String bucket = bucketOf(ex.getRequestHeaders().getFirst("Host"));
        if (bucket != null) {
            objects.put(bucket + "/" + key, o);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        ex.getResponseHeaders().set("Server", "AliyunOSS");
        ex.sendResponseHeaders(200, -1);
    }

    /** GET of a stored object, by key or by bucket/key. */
    private void ossGet(HttpExchange ex) throws IOException {
        String key = objectKey(ex.getRequestURI());
        StoredObject o = objects.get(key);
        if (o == null && key.indexOf('/') > 0) {
            o = objects.get(key.substring(key.indexOf('/') + 1));
        }
        if (o == null) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(o.bytes) + "\"");
        // The whole object is always sent: a Range header is ignored and no Last-Modified header
        // is set, where OSS answers a range with 206 and dates its objects.
        send(ex, 200, o.contentType, o.bytes);
    }

    /**
     * The object key of a request. The SDK's IP-endpoint form "//app/x.jpg" parses as authority
     * "app" + path "/x.jpg", so the authority is put back in front.
     */
    static String objectKey(URI uri) {
        String raw = (uri.getRawAuthority() == null ? "" : uri.getRawAuthority())
                + (uri.getRawPath() == null ? "" : uri.getRawPath());
        while (raw.startsWith("/")) {
            raw = raw.substring(1);
        }
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return raw;
        }
    }

    /** "bucket.some-host:port" names a bucket (virtual-host style); an IP, localhost or a dotless name does not. */
    static String bucketOf(String host) {
        if (host == null) {
            return null;
        }
        String h = host.startsWith("[") ? host : host.replaceFirst(":\\d+$", "");
        if (!h.contains(".") || h.matches("[0-9.]+") || h.startsWith("[") || h.startsWith("localhost")) {
            return null;
        }
        return h.substring(0, h.indexOf('.'));
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ files

    /** A tiny zip named .apk for the update download (not installable; enough to be fetched). */
    private static byte[] makeApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stub.txt"));
            zip.write("preschool update placeholder from stubserver\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 96x96 solid PNG whose colour depends on the name (so different images tell apart). */
    static byte[] placeholderPng(String name) throws IOException {
        int[][] palette = {{0x4F, 0x86, 0xC6}, {0xE0, 0x8E, 0x3A}, {0x5B, 0xA8, 0x5B}, {0xB5, 0x5D, 0xA8},
                {0xC9, 0x4F, 0x4F}, {0x3E, 0xA6, 0xA6}, {0x8A, 0x7A, 0x4E}, {0x6C, 0x6C, 0xC9}};
        int[] rgb = palette[Math.abs(name.hashCode() % palette.length)];
        int size = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);   // filter: none
            for (int x = 0; x < size; x++) {
                raw.write(rgb[0]);
                raw.write(rgb[1]);
                raw.write(rgb[2]);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});  // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
