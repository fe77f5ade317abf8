// Stand-in for the app store's backend (API, user, pay, log, push and file hosts): a small working server on
// 127.0.0.1 that decodes the app's request bodies and answers from its data files and the request.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** The system property the app reads to send every host to this server. */
    public static final String SETTING = "tutu.backend";

    /** One request: the route, the decoded "data" fields (or query fields), uploaded files, and the host asked for. */
    public static class Request {
        public String route;
        public String host;
        public JSONObject params = new JSONObject();
        public Map<String, byte[]> files = new HashMap<>();

        public String str(String key) {
            return params.optString(key, "");
        }

        public int num(String key, int def) {
            return params.optInt(key, def);
        }
    }

    /** Thrown by a handler to answer {"success":0,"info":message}. */
    public static class Fail extends RuntimeException {
        public Fail(String info) {
            super(info);
        }
    }

    /** A handler's answer that is a web page (the passport pages the app opens in a WebView), not an envelope. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** Raw GET files: the bytes for the path after the prefix, or null for 404. */
    public interface FileSource {
        byte[] get(String name) throws Exception;
    }

    public interface Handler {
        /** Returns the "data" object, or null for an envelope without data. */
        Object handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, FileSource> files = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    public final JSONObject data;
    public final String base;

    /** Starts the server once per JVM (data from -Dtutu.data or stubs/server/data) and points the app at it. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            instance = new Backend(Paths.get(System.getProperty("tutu.data", "stubs/server/data")));
        }
        System.setProperty(SETTING, instance.base);
        return instance;
    }

    public Backend(Path dataDir) throws IOException {
        data = new JSONObject();
        try (var files = Files.list(dataDir)) {
            for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                String name = p.getFileName().toString();
                if (name.endsWith(".json")) {
                    data.put(name.substring(0, name.length() - 5), new JSONObject(Files.readString(p)));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // One server on a free loopback port answers for every host the app uses, and start()
        // publishes its address in the tutu.backend property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Store.register(this);
        StartApi.register(this);
        HomeApi.register(this);
        AccountApi.register(this);
        SearchApi.register(this);
        RankingApi.register(this);
        GsApi.register(this);
        ForumApi.register(this);
        SpecialApi.register(this);
        MessageApi.register(this);
        UserCenterApi.register(this);
        DetailApi.register(this);
        SettingsApi.register(this);
        MiscApi.register(this);
        DownloadApi.register(this);
    }

    public void on(String route, Handler handler) {
        handlers.put(route, handler);
    }

    public void onFile(String prefix, FileSource source) {
        files.put(prefix, source);
    }

    /** Routes asked for so far ("host route"), newest last. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public JSONObject table(String name) {
        return data.optJSONObject(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("X-Tutu-Host");
            // Every /img/ path gets a generated 96×96 square coloured from the path rather than a
            // stored file, and these requests are not added to the request log.
            if (path.startsWith("/img/")) {
                reply(exchange, 200, "image/png", Images.png(path));
                return;
            }
            for (Map.Entry<String, FileSource> f : files.entrySet()) {
                if (!path.startsWith(f.getKey())) continue;
                byte[] bytes = f.getValue().get(path.substring(f.getKey().length()));
                synchronized (this) {
                    log.add((host == null ? "" : host) + " " + exchange.getRequestMethod() + " " + path);
                }
                if (bytes == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(exchange, bytes);
                }
                return;
            }
            Request request = new Request();
            request.host = host == null ? "" : host;
            request.route = route(path, exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(body, type, request);
            } else if (body.length > 0) {
                decodeBody(new String(body, StandardCharsets.UTF_8), request.params);
            }
            synchronized (this) {
                log.add(request.host + " " + request.route);
            }
            // Handlers are found by route alone: the X-Tutu-Host header does not choose one, so
            // all of the app's hosts share a single route table and the host is only recorded.
            Handler handler = handlers.get(request.route);
            JSONObject envelope = new JSONObject();
            if (handler == null) {
                envelope.put("success", 0).put("info", "unknown route " + request.route);
            } else {
                try {
                    Object result = handler.handle(request);
                    if (result instanceof Page) {
                        reply(exchange, 200, "text/html; charset=utf-8", ((Page) result).html.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    if (result instanceof byte[]) {
                        reply(exchange, 200, "application/octet-stream", (byte[]) result);
                        return;
                    }
                    envelope.put("success", 1);
                    if (result != null) envelope.put("data", result);
                } catch (Fail fail) {
                    envelope.put("success", 0).put("info", fail.getMessage());
                }
            }
            reply(exchange, 200, "application/json; charset=utf-8", envelope.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * "apiandroid/apiAndroid/getServerTime" → "getServerTime"; "apitutu/apiGenuine/x" → "x";
     * "v1/android/pay/vipAmount" → "pay/vipAmount"; "apiandroid/api/CheckTutuVersion" → "CheckTutuVersion";
     * "/v2/mobile/pay" → "pay"; push "index.php?r=api/client/x" → "api/client/x".
     */
    static String route(String path, String query) {
        String p = path.replaceFirst("^/+", "");
        if (p.endsWith("index.php") && query != null && query.startsWith("r=")) {
            return query.substring(2).split("&")[0];
        }
        for (String prefix : new String[]{"apiandroid/apiAndroid/", "apitutu/apiGenuine/", "apiandroid/api/", "v1/android/", "v2/mobile/"}) {
            if (p.startsWith(prefix)) return p.substring(prefix.length());
        }
        return p;
    }

    private static void parseQuery(String query, JSONObject into) throws JSONException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Bodies are "data=<base64url JSON>" or the JSON text {"data":"<base64url JSON>"}. */
    static void decodeBody(String body, JSONObject into) throws JSONException {
        String encoded;
        String text = body.trim();
        if (text.startsWith("{")) {
            encoded = new JSONObject(text).optString("data");
        } else if (text.startsWith("data=")) {
            encoded = URLDecoder.decode(text.substring(5), StandardCharsets.UTF_8);
        } else {
            parseQuery(text, into);
            return;
        }
        merge(decodeData(encoded), into);
    }

    static JSONObject decodeData(String encoded) throws JSONException {
        if (encoded == null || encoded.isEmpty()) return new JSONObject();
        return new JSONObject(new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
    }

    static void merge(JSONObject from, JSONObject into) throws JSONException {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * A file (HEAD: its length), or the part a "Range: bytes=from-[to]" header asks for (206 with Content-Range), so
     * downloads can resume. Sent at about 2 MB/s, as over a phone's network, so a download takes a moment.
     */
    private static void sendFile(HttpExchange exchange, byte[] bytes) throws IOException {
        int from = 0;
        int to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
        if (partial) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            if (!ends[1].isEmpty()) to = Math.min(Integer.parseInt(ends[1]), to);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(partial ? 206 : 200, to + 1 > from ? to + 1 - from : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to; i += 65536) {
                out.write(bytes, i, Math.min(65536, to + 1 - i));
                out.flush();
                // Each write of up to 65,536 bytes is followed by a 30 ms pause, which caps the
                // rate at about 2.2 MB/s; a 10 MB file is 160 writes and takes roughly five
                // seconds.
                Thread.sleep(30);
            }
        } catch (IOException | InterruptedException e) {
            // The app stopped the download (pause, delete).
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // HEAD (the downloader's first look at a file): headers only.
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    /** Placeholder pictures: a solid square whose colour comes from the file name, so different pictures differ. */
    static class Images {
        static byte[] png(String name) throws IOException {
            int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
            int size = 96;
            byte[] raw = new byte[size * (size * 3 + 1)];
            for (int y = 0; y < size; y++) {
                int row = y * (size * 3 + 1);
                for (int x = 0; x < size; x++) {
                    raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                    raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                    raw[row + 3 + x * 3] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) deflated.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
            out.write(t);
            out.write(body);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(body);
            long c = crc.getValue();
            out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
        }
    }

    /** Just enough multipart/form-data: text fields are decoded like bodies, file parts are kept by name. */
    static class Multipart {
        static void parse(byte[] body, String type, Request request) throws JSONException {
            String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    request.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name.equals("data")) {
                    merge(decodeData(value), request.params);
                } else {
                    request.params.put(name, value);
                }
            }
        }
    }

    /** A JSON list page: items page (1-based) of pageSize, in the fields the app's list parsers read. */
    public static JSONObject page(List<JSONObject> items, int page, int pageSize) throws JSONException {
        int p = Math.max(1, page);
        int size = pageSize <= 0 ? 30 : pageSize;
        JSONArray list = new JSONArray();
        for (int i = (p - 1) * size; i < Math.min(items.size(), p * size); i++) list.put(items.get(i));
        return new JSONObject().put("dataCount", items.size()).put("currentPage", p).put("pageSize", size).put("dataList", list);
    }
}
