// Stand-in for the app's CMS (the real one can't be had here): serves stubs/cms/data over HTTP on 127.0.0.1.
package cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's REST API as the client in de.zaltetec.judo.data.RESTClient calls it:
 * <ul>
 * <li>{@code GET /api/get/init/} the locales (data/init.json)</li>
 * <li>{@code GET /api/get/translation/} single-key objects for the Accept-Language locale, always complete</li>
 * <li>{@code GET /api/get/matching/} all ids per kind of the Accept-Language locale</li>
 * <li>{@code GET /api/get/attachmentModuleLink/module/<module>/} the links of one module</li>
 * <li>{@code GET /api/get/<kind>/} for each of {@link #KINDS}: items of the Accept-Language locale modified after
 * If-Modified-Since (unix seconds; 0 or none = all)</li>
 * <li>{@code POST /api/get/productImageReference/} multipart upload, kept in {@link #getUploads()}</li>
 * <li>{@code POST /api/get/PushRecipientAdd} JSON with device_token, kept in {@link #getPushTokens()}</li>
 * <li>{@code GET /files/<name>} data/files/&lt;name&gt; with Last-Modified, 304 for a fresh If-Modified-Since</li>
 * </ul>
 * Data files are read on every request; "{host}" in them becomes this server's "http://127.0.0.1:port".
 */
public final class CmsServer {

    /** The model lists served under /api/get/&lt;kind&gt;/, one data file each. */
    public static final List<String> KINDS = List.of("attachment", "topic", "planningPump", "pressRelease", "product",
            "productCategory", "productCategoryLink", "reference", "productReferenceLink", "tradefair", "video", "contact");
    /** Modules answered by attachmentModuleLink/module/&lt;module&gt;/ (the values of AttachmentModuleLink.Modules). */
    public static final List<String> MODULES = List.of("product", "tradefair", "topic", "pressRelease", "reference",
            "videochannel", "productCategory");

    /** One part of a multipart upload; filename and contentType are null when the part has none. */
    public record Part(String name, String filename, String contentType, byte[] data) {
        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final String API = "/api/get/";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dataDir;
    private final List<Map<String, Part>> uploads = new CopyOnWriteArrayList<>();
    private final List<String> pushTokens = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private CmsServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cms-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0 = a free one), with the data folder from -Dcms.data or stubs/cms/data. */
    public static CmsServer start(int port) {
        return start(port, Paths.get(System.getProperty("cms.data", "stubs/cms/data")));
    }

    public static CmsServer start(int port, Path dataDir) {
        if (!Files.isDirectory(dataDir)) throw new IllegalArgumentException("no CMS data folder: " + dataDir.toAbsolutePath());
        try {
            return new CmsServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        CmsServer cms = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(cms.getBaseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/api/get/", the value for the client's REST_SERVER_URL. */
    public String getBaseUrl() {
        return host() + API;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Each multipart upload, its parts by name in the order sent. */
    public List<Map<String, Part>> getUploads() {
        return new ArrayList<>(uploads);
    }

    public List<String> getPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    /** Each request: "method", "path" and, if sent, "If-Modified-Since" and "Accept-Language". */
    public List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Forgets recorded requests, uploads and push tokens. */
    public void reset() {
        requests.clear();
        uploads.clear();
        pushTokens.clear();
    }

    private String host() {
        return "http://127.0.0.1:" + getPort();
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> log = new LinkedHashMap<>();
            log.put("method", method);
            log.put("path", path);
            for (String h : List.of("If-Modified-Since", "Accept-Language")) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) log.put(h, v);
            }
            requests.add(Collections.unmodifiableMap(log));
            try {
                route(ex, method, path);
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void route(HttpExchange ex, String method, String path) throws IOException {
        if (path.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
            serveFile(ex, path.substring("/files/".length()));
            return;
        }
        String call = path.startsWith(API) ? path.substring(API.length()).replaceAll("/+$", "") : null;
        if (call != null && method.equals("GET")) {
            String lang = locale(ex);
            long since = ifModifiedSince(ex);
            if (call.equals("init")) {
                sendJson(ex, withoutComments(read("init")));
                return;
            } else if (call.equals("translation")) {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonElement> e : forLocale(read("translation"), lang, new JsonObject()).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.add(e.getKey(), e.getValue());
                    out.add(o);
                }
                sendJson(ex, out);
                return;
            } else if (call.equals("matching")) {
                sendJson(ex, matching(lang));
                return;
            } else if (call.startsWith("attachmentModuleLink/module/")) {
                String module = call.substring("attachmentModuleLink/module/".length());
                JsonObject links = forLocale(read("attachmentModuleLink"), lang, new JsonObject());
                if (links.has(module) || MODULES.contains(module)) {
                    sendJson(ex, modifiedAfter(links.has(module) ? links.getAsJsonArray(module) : new JsonArray(), since));
                    return;
                }
            } else if (KINDS.contains(call)) {
                sendJson(ex, modifiedAfter(forLocale(read(call), lang, new JsonArray()), since));
                return;
            }
        } else if (call != null && method.equals("POST")) {
            if (call.equalsIgnoreCase("productImageReference")) {
                receiveUpload(ex);
                return;
            } else if (call.equalsIgnoreCase("PushRecipientAdd")) {
                receivePushToken(ex);
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ data

    private JsonObject read(String name) {
        try (Reader r = Files.newBufferedReader(dataDir.resolve(name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The part of a data file for one locale, or empty if the file has none for it. */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T forLocale(JsonObject file, String lang, T empty) {
        return file.has(lang) ? (T) file.get(lang) : empty;
    }

    private static JsonObject withoutComments(JsonObject o) {
        JsonObject out = o.deepCopy();
        o.keySet().stream().filter(k -> k.startsWith("_")).forEach(out::remove);
        return out;
    }

    /** The Accept-Language locale if init.json lists it, else the default locale. */
    private String locale(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Accept-Language");
        String iso = h == null ? "" : h.split("[,;]")[0].trim().replace('-', '_');
        String fallback = null;
        for (JsonElement l : read("init").getAsJsonArray("locales")) {
            JsonObject o = l.getAsJsonObject();
            if (o.get("iso").getAsString().equals(iso)) return iso;
            if (fallback == null || o.has("default") && o.get("default").getAsBoolean()) fallback = o.get("iso").getAsString();
        }
        return fallback;
    }

    /** The If-Modified-Since header as unix seconds; 0 when missing or not a number. */
    private static long ifModifiedSince(HttpExchange ex) {
        try {
            return Long.parseLong(ex.getRequestHeaders().getFirst("If-Modified-Since").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Copies of the items whose "modified" is after since (all when since is 0), without "modified". */
    private static JsonArray modifiedAfter(JsonArray items, long since) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonElement modified = o.remove("modified");
            if (since <= 0 || modified == null || modified.getAsLong() > since) out.add(o);
        }
        return out;
    }

    private JsonObject matching(String lang) {
        JsonObject out = new JsonObject();
        for (String kind : KINDS) {
            out.add(kind.equals("productCategory") ? "productCategories" : kind, ids(forLocale(read(kind), lang, new JsonArray())));
        }
        JsonArray links = new JsonArray();
        for (Map.Entry<String, JsonElement> e : forLocale(read("attachmentModuleLink"), lang, new JsonObject()).entrySet()) {
            links.addAll(ids(e.getValue().getAsJsonArray()));
        }
        out.add("attachmentModuleLink", links);
        return out;
    }

    private static JsonArray ids(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) out.add(e.getAsJsonObject().get("id"));
        return out;
    }

    // ------------------------------------------------------------------ files

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "pdf",
            "application/pdf", "mp4", "video/mp4");

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = dataDir.resolve("files").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long lastModified = Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
        ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(lastModified), ZoneOffset.UTC)));
        Long since = httpDate(ex.getRequestHeaders().getFirst("If-Modified-Since"));
        if (since != null && lastModified <= since) {
            ex.sendResponseHeaders(304, -1);
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(file));
    }

    /** An HTTP date ("Thu, 01 Jan 1970 00:00:00 GMT", the client writes "UTC") in ms, or null. */
    private static Long httpDate(String value) {
        if (value == null) return null;
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(value.trim()).getTime();
        } catch (Exception e) {
            try {
                return ZonedDateTime.parse(value.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    // ------------------------------------------------------------------ posts

    private void receiveUpload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = Multipart.param(type, "boundary");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null) {
            sendJson(ex, 400, status(0));
            return;
        }
        uploads.add(Collections.unmodifiableMap(Multipart.parse(body, boundary)));
        sendJson(ex, 200, status(1));
    }

    private void receivePushToken(HttpExchange ex) throws IOException {
        try (Reader r = new java.io.InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            pushTokens.add(JsonParser.parseReader(r).getAsJsonObject().get("device_token").getAsString());
        } catch (RuntimeException e) {
            sendJson(ex, 400, status(0));
            return;
        }
        sendJson(ex, 200, status(1));
    }

    private static JsonObject status(int value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", value);
        return o;
    }

    // ------------------------------------------------------------------ responses

    private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        sendJson(ex, 200, json);
    }

    /** JSON with "{host}" replaced and every non-ASCII character escaped, so the client's charset doesn't matter. */
    private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        String text = gson.toJson(json).replace("{host}", host());
        StringBuilder ascii = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < 0x80) ascii.append(c);
            else ascii.append(String.format("\\u%04x", (int) c));
        }
        send(ex, status, "application/json; charset=utf-8", ascii.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
