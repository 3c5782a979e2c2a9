// Stands in for the app's backend (which can't be had): a small working server on the JDK's HTTP server,
// data in memory (Store). It answers the form POSTs at the paths the app calls under ParamUtils.URL with
// the envelope {"result": int, "data": ...} that model/JsonParse reads. Endpoint groups register handlers.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ItoothServer {

    /**
     * One endpoint: the request's form fields and headers (header names case-insensitive) to a reply.
     */
    public interface Handler {
        Reply handle(Map<String, String> form, Map<String, String> headers);
    }

    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> uploads = new HashMap<>();
    /** Tokens that a later sign-in of the same account replaced (the account is in use on another phone). */
    private final Set<String> replacedTokens = new HashSet<>();
    private HttpServer http;
    private ExecutorService executor;
    private String url;

    public ItoothServer() {
        // The endpoint groups; a new group is one class and one line here.
        UserEndpoints.register(this);
        CommonEndpoints.register(this);
        AdEndpoints.register(this);
        PointEndpoints.register(this);
        DeviceEndpoints.register(this);
        AccountEndpoints.register(this);
        ConsultEndpoints.register(this);
        HomeEndpoints.register(this);
        TweetEndpoints.register(this);
        GroupEndpoints.register(this);
        BabyEndpoints.register(this);
        ProgressEndpoints.register(this);
        BrushEndpoints.register(this);
    }

    /**
     * Registers the handler of the uploads to the upload host (path "/upload/") whose "token" field is token;
     * the other uploads go to the handler of "/upload/".
     */
    public void onUpload(String token, Handler handler) {
        uploads.put(token, handler);
    }

    /** Registers the handler of a path (e.g. "/user/login"). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * The result code of the answer to any request that carries a replaced token ("userToken" field or header):
     * the account signed in on another phone.
     */
    public static final int SIGNED_IN_ELSEWHERE = 401;

    /** Gives the user a new token at a sign-in; requests with the old one are answered SIGNED_IN_ELSEWHERE. */
    void newToken(Store.User user) {
        replacedTokens.add(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
    }

    public Store store() {
        return store;
    }

    /** Base URL, "http://127.0.0.1:<port>"; null before start. */
    public String url() {
        return url;
    }

    /** Binds 127.0.0.1 at port (0 = a free port) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "itooth-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store.baseUrl = url;
        System.out.println("[server] listening at " + url);
        return url;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * Starts a server from system properties: itooth.port (default 0 = free port) and
     * itooth.seed=mobile:password:name (one user with one baby). Sets itooth.server to its URL when unset,
     * so ParamUtils, loaded afterwards, points at it.
     */
    public static ItoothServer startFromProperties() throws IOException {
        ItoothServer server = new ItoothServer();
        server.start(Integer.getInteger("itooth.port", 0));
        String seed = System.getProperty("itooth.seed");
        if (seed != null && !seed.isEmpty()) {
            String[] f = seed.split(":", 3);
            Store.User user = server.store.seedUser(f[0], f[1], f.length > 2 ? f[2] : f[0]);
            server.store.addBaby(user, "Baby");
        }
        if (System.getProperty("itooth.server") == null) {
            System.setProperty("itooth.server", server.url());
        }
        return server;
    }

    /** Standalone: port from the first argument (default 8080, the app's default address). */
    public static void main(String[] args) throws IOException {
        System.setProperty("itooth.port", args.length > 0 ? args[0] : System.getProperty("itooth.port", "8080"));
        startFromProperties();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] file = store.files.get(path.startsWith("/files/") ? path.substring(7) : path);
            Handler handler = handlers.get(path);
            if (file != null) {
                System.out.println("[server] " + ex.getRequestMethod() + " " + path);
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            if (handler == null) {
                System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
            }
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + " " + masked(form));
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
            Reply reply;
            synchronized (store) {
                Handler upload = "/upload/".equals(path) ? uploads.get(form.get("token")) : null;
                boolean replaced = replacedTokens.contains(form.get("userToken")) || replacedTokens.contains(headers.get("userToken"));
                reply = replaced ? Reply.of(SIGNED_IN_ELSEWHERE, "Signed in on another phone")
                        : (upload != null ? upload : handler).handle(form, headers);
            }
            byte[] json = reply.json().getBytes(StandardCharsets.UTF_8);
            System.out.println("[server]   -> result " + reply.result);
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            System.out.println("[server] " + path + " failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> masked(Map<String, String> form) {
        Map<String, String> shown = new LinkedHashMap<>(form);
        for (Map.Entry<String, String> e : shown.entrySet()) {
            if (e.getKey().toLowerCase().contains("password")) e.setValue("***");
        }
        return shown;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> form) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Text parts become form fields; a file part is kept in the store and its field holds the URL the
     * server serves it at (GET /files/<name>).
     */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        // ISO-8859-1 maps bytes to chars one to one, so the parts can be cut as text and restored as bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) continue;
            if (fileName == null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + fileName.replaceAll("[^\\w.-]", "_");
                store.files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                form.put(name, url + "/files/" + stored);
            }
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
