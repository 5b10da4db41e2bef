// Part of the backend replacement (stubs/server): the HTTP server, its route table and file serving.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * A small HTTP server answering the app's service paths with JSON. Features register their routes in
 * {@link #registerFeatures}; uploaded files and the seed files are served at /files/&lt;name&gt;.
 */
public final class StubServer {

    /** The app's setting: base URL http://127.0.0.1:8086/. */
    public static final int DEFAULT_PORT = 8086;

    static final Gson GSON = new GsonBuilder().create();

    /** Handles one request; the returned object is written back as JSON (a JsonElement as is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final Path uploadDir;
    private final Path seedFilesDir;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    /** Every feature, one line each. */
    private static void registerFeatures(StubServer s) {
        SplashApi.register(s);
        UserApi.register(s);
        StudentApi.register(s);
        VipApi.register(s);
        GrowCircleApi.register(s);
        FaultApi.register(s);
        FavApi.register(s);
        TargetApi.register(s);
        CourseTableApi.register(s);
        ScoreApi.register(s);
        TimeModelApi.register(s);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = http.getAddress().getPort();
        uploadDir = Files.createTempDirectory("stubserver-uploads");
        Path seed = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        seedFilesDir = seed.toAbsolutePath().getParent().resolve("files");
        store = new Store(seed, baseUrl());
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with all features registered. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            registerFeatures(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("backend replacement could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(uploadDir)) {
            for (Path f : files) Files.deleteIfExists(f);
            Files.deleteIfExists(uploadDir);
        } catch (IOException ignored) {
            // leftovers in the temp dir do no harm
        }
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:&lt;port&gt;/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The URL at which a stored (uploaded or seed) file is served. */
    public String fileUrl(String storedName) {
        return baseUrl() + "files/" + storedName;
    }

    /** Where uploaded files are saved under their stored names. */
    public Path uploadDir() {
        return uploadDir;
    }

    /** Route for POST to exactly this path (e.g. "user/doLoginByPhone"), or below it as a prefix. */
    public void post(String path, Handler h) {
        routes.put("POST " + trim(path), h);
    }

    /** Route for GET of this path prefix; the segments after it come as {@link Request#segments}. */
    public void get(String pathPrefix, Handler h) {
        routes.put("GET " + trim(pathPrefix), h);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(DEFAULT_PORT);
        System.out.println("Backend replacement listening on " + s.baseUrl() + " (seed files: " + s.seedFilesDir + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------

    private static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = trim(URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8"));
            if (method.equals("GET") && path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            // Exact route first, then the longest registered prefix.
            String key = method + " " + path;
            Handler h = routes.get(key);
            String prefix = path;
            while (h == null && prefix.contains("/")) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                h = routes.get(method + " " + prefix);
            }
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        GSON.toJson(Replies.fail("not found: " + method + " /" + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> segments = prefix.length() < path.length()
                    ? Arrays.asList(path.substring(prefix.length() + 1).split("/"))
                    : Collections.<String>emptyList();
            byte[] body = readAll(ex.getRequestBody());
            Request req = Request.parse(method, path, segments, query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Content-Type"), body, uploadDir);
            Object reply;
            try {
                reply = h.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Replies.fail("server error: " + e);
            }
            if (reply == null) reply = Replies.fail("no reply");
            String json = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : GSON.toJson(reply);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = null;
        if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")) {
            for (Path dir : new Path[]{uploadDir, seedFilesDir}) {
                Path c = dir.resolve(name);
                if (Files.isRegularFile(c)) {
                    p = c;
                    break;
                }
            }
        }
        if (p == null) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(p));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }
}
