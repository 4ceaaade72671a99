// Stand-in for the app's backend (the /api/ and /app/ services and the /resource/ pages), which can't be reached here.
// Serves on 127.0.0.1 only; data files are read from the class path (stubserver/...).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class StubServer {

    /** One request as the routes see it: query parameters, the JSON body and the path tail after a prefix route. */
    static final class Call {
        final Map<String, String> query;
        final JsonObject body;
        final String tail;

        Call(Map<String, String> query, JsonObject body, String tail) {
            this.query = query;
            this.body = body;
            this.tail = tail;
        }

        /** A body field (as text) or else a query parameter; null when absent or JSON null. */
        String get(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final Map<String, Function<Call, JsonObject>> routes = new HashMap<>();
    private final Map<String, AtomicInteger> pageViews = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        new SignIn().register(routes);
        new TrafficData(url).register(routes);
        new Favorites().register(routes);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind port " + port, e);
        }
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many page views were posted to /app/infocollect/pageview with this code. */
    public int pageViewCount(String code) {
        AtomicInteger n = pageViews.get(code);
        return n == null ? 0 : n.get();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("stub server on " + s.getUrl());
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("success", true);
        o.addProperty("message", "操作成功");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    static JsonElement load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file stubserver/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && "/api/imageCode/get".equals(path)) {
                sendFile(ex, "imagecode.png");
            } else if ("GET".equals(method) && path.matches("/resource/[a-z0-9_]+\\.(html|png)")) {
                sendFile(ex, path.substring("/resource/".length()));
            } else if ("POST".equals(method) && "/app/infocollect/pageview".equals(path)) {
                sendJson(ex, pageView(readBody(ex)));
            } else if (path.startsWith("/api/")) {
                route(ex, method + " " + path.substring("/api/".length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            sendJson(ex, fail(500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String key) throws IOException {
        Function<Call, JsonObject> r = routes.get(key);
        String tail = null;
        int slash = key.lastIndexOf('/');
        if (r == null && slash > 0 && slash < key.length() - 1) {
            r = routes.get(key.substring(0, slash + 1));
            tail = key.substring(slash + 1);
        }
        if (r == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body;
        try {
            body = readBody(ex);
        } catch (RuntimeException e) {
            sendJson(ex, fail(400, "请求参数格式错误"));
            return;
        }
        sendJson(ex, r.apply(new Call(query(ex.getRequestURI().getRawQuery()), body, tail)));
    }

    private JsonObject pageView(JsonObject body) {
        JsonElement code = body.get("code");
        if (code == null || code.isJsonNull() || code.getAsString().isEmpty()) {
            return fail(400, "统计编码不能为空");
        }
        int n = pageViews.computeIfAbsent(code.getAsString(), k -> new AtomicInteger()).incrementAndGet();
        return ok(new JsonPrimitive(n));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A JSON body, or the fields of a form-encoded one (a POST without JSON sends its params so). */
    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            query(text).forEach(form::addProperty);
            return form;
        }
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream s = in) {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", readAll(s));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
