// Stand-in for the app's backend, which is not available here: a small HTTP server (JDK com.sun.net.httpserver + Gson)
// that serves every endpoint the app calls under {base}/unique-app/..., with real logic on in-memory state (see Api),
// answering in the envelope ContentVo reads ({code, msg, msgKey, data}), plus the H5 pages under {base}/h5-unique/...
// (see H5Pages), and the outside services the app is pointed at it for (Fitbit, the ECG AI report service).
// Start: StubServer.main(new String[]{"8080"}) or StubServer.start(0) for a free port; the app is pointed at it with
// the system property app.baseUrl=http://127.0.0.1:<port>.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String API_PREFIX = "/unique-app/";
    public static final String H5_PREFIX = "/h5-unique";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    public final Store store = new Store();
    private final Api api;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl() + " (run the app with -Dapp.baseUrl=" + s.baseUrl() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        synchronized (this) {
            new ArrayList<>(streams.keySet()).forEach(this::closeStreams);
        }
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** One request, as the handlers see it. */
    static final class Req {
        String method;
        String path;              // below /unique-app/, no leading slash
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> pathParams = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        byte[] rawBody = new byte[0];
        HttpExchange ex;
        String accountId;         // set when the Access-Token is valid

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String p(String name) {
            return pathParams.get(name);
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** An answer with a code other than 200, in the envelope. */
    static final class ApiError extends RuntimeException {
        final int code;
        final String msgKey;

        ApiError(int code, String msg, String msgKey) {
            super(msg);
            this.code = code;
            this.msgKey = msgKey;
        }
    }

    /** HTTP 401: the access token is missing, unknown or expired. */
    static final class Unauthorized extends RuntimeException {
    }

    static JsonObject envelope(int code, String msg, String msgKey, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("msgKey", msgKey);
        o.add("data", data == null ? JsonNull.INSTANCE : (data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data)));
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath.startsWith(H5_PREFIX)) {
                send(ex, 200, "text/html; charset=utf-8", H5Pages.render(this, rawPath.substring(H5_PREFIX.length()), parseQuery(ex.getRequestURI().getRawQuery())));
                return;
            }
            // a request signed for object storage ("OSS <key id>:<signature>") names its bucket first
            String authorization = ex.getRequestHeaders().getFirst("Authorization");
            if (rawPath.startsWith("/oss/") || (authorization != null && authorization.startsWith("OSS "))) {
                byte[] object = api.oss(ex, readAll(ex.getRequestBody()));
                // A missing object gets a 404 with a plain-text body in this stub, while object
                // storage signed with the OSS scheme answers a missing key with a 404 carrying an
                // XML error document.
                if (object == null) send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", object);
                return;
            }
            if (rawPath.equals(EcgAiReport.PATH) && "POST".equals(ex.getRequestMethod())) {
                JsonObject report = EcgAiReport.report(readAll(ex.getRequestBody()));
                send(ex, report == null ? 422 : 200, "application/json", GSON.toJson(report == null ? EcgAiReport.error("no heartbeat found") : report).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (rawPath.equals("/mail") && "POST".equals(ex.getRequestMethod())) {
                // a mail reaches the server's mailbox: {from, to, subject} (what a run's mail client sends)
                JsonObject m = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                store.deliverMail(m.get("from").getAsString(), m.get("to").getAsString(), m.get("subject").getAsString());
                send(ex, 204, "text/plain", new byte[0]);
                return;
            }
            if (Fitbit.serves(rawPath)) {
                Fitbit.handle(this, ex, readAll(ex.getRequestBody()));
                return;
            }
            if (!rawPath.startsWith(API_PREFIX)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (rawPath.startsWith(API_PREFIX + "sse/connect/")) {
                openEventStream(ex, rawPath.substring((API_PREFIX + "sse/connect/").length()));
                return;
            }
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = rawPath.substring(API_PREFIX.length());
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.rawBody = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.rawBody.length > 0 && (ct == null || ct.contains("json"))) {
                try {
                    r.body = JsonParser.parseString(new String(r.rawBody, StandardCharsets.UTF_8));
                } catch (RuntimeException ignored) {
                    r.body = JsonNull.INSTANCE;
                }
            }
            String json;
            int status = 200;
            try {
                json = GSON.toJson(api.dispatch(r));
            } catch (Api.FileAnswer file) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.name + "\"");
                send(ex, 200, "text/csv; charset=utf-8", file.bytes);
                return;
            } catch (Unauthorized u) {
                status = 401;
                json = GSON.toJson(envelope(401, "token invalid", "TOKEN_INVALID", null));
            } catch (Api.RawAnswer raw) {
                json = GSON.toJson(raw.body);
            } catch (ApiError e) {
                json = GSON.toJson(envelope(e.code, e.getMessage(), e.msgKey, null));
            }
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", GSON.toJson(envelope(500, String.valueOf(e), null, null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (!isEventStream(ex)) ex.close();
        }
    }

    // ---------------------------------------------------------------- server-sent events

    private final java.util.Map<String, java.util.List<HttpExchange>> streams = new java.util.HashMap<>();

    private synchronized boolean isEventStream(HttpExchange ex) {
        for (java.util.List<HttpExchange> l : streams.values()) if (l.contains(ex)) return true;
        return false;
    }

    /** GET {api}sse/connect/{accountId}: an event stream that stays open; the first event says it is connected (type 0). */
    private void openEventStream(HttpExchange ex, String accountId) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        synchronized (this) {
            streams.computeIfAbsent(accountId, k -> new ArrayList<>()).add(ex);
        }
        push(accountId, 0, "connected");
    }

    /** Sends one event {title, type} to the open streams of an account (1 auto claim, 2 abnormal data, 6 data uploaded). */
    public synchronized void push(String accountId, int type, String title) {
        java.util.List<HttpExchange> list = streams.get(accountId);
        if (list == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        byte[] frame = ("data: " + GSON.toJson(o) + "\n\n").getBytes(StandardCharsets.UTF_8);
        list.removeIf(ex -> {
            try {
                ex.getResponseBody().write(frame);
                ex.getResponseBody().flush();
                return false;
            } catch (IOException e) {
                ex.close();
                return true;
            }
        });
    }

    /** A Wi-Fi scale reports a measurement {deviceMac, uid of the user it took it for, weight, impedance, timestamp, ...}. */
    public void scaleUploads(JsonObject record) {
        synchronized (store) {
            api.scaleRecord(record);
        }
    }

    /** Ends the event streams of an account. */
    public synchronized void closeStreams(String accountId) {
        java.util.List<HttpExchange> list = streams.remove(accountId);
        if (list != null) list.forEach(HttpExchange::close);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
