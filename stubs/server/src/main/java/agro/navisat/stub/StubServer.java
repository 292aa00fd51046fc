// Stand-in for the AMS back-end servers (not available here): the app's REST API (base_url), the
// service marketplace (ewayo_url), the weather forecast (weather_url), uploaded files (files_url)
// and the socket.io server (socket_url), all on this machine at the addresses the app's settings
// name. This class starts them and lists the areas of the API.
package agro.navisat.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start: {@code java -jar target/ams-stub-server.jar [settings.xml]} (start.sh does it), the
 * settings file defaulting to ../../src/main/res/values/settings.xml; data.json and the files
 * folder target/files are found from the working folder.
 *
 * <p>An area is a class with {@code static void register(StubServer s)} that adds its routes,
 * e.g. {@code s.post("ams", "Login/validate", r -> ...)}, and one line in {@link #AREAS}.
 */
public final class StubServer {

    /** The areas of the API, one line each. */
    static final Area[] AREAS = {
            Accounts::register,
            Events::register,
            Requests::register,
            Farms::register,
            Fields::register,
            Weather::register,
            Seasons::register,
            Milestones::register,
            Chat::register,
            People::register,
    };

    public interface Area {
        void register(StubServer s) throws Exception;
    }

    /**
     * A route's code. It returns a {@link Reply}, or any other object (a JsonObject, a List, a
     * Map, {@link #success}/{@link #error}), which is sent as JSON with status 200.
     */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A server the app reaches through one URL setting, e.g. "ams" at base_url. */
    private static final class Prefix {
        final int port;
        final String path;
        /** The request field that carries the key, and the key; null when this server takes any. */
        final String keyField;
        final String key;
        final Reply refusal;

        Prefix(int port, String path, String keyField, String key, Reply refusal) {
            this.port = port;
            this.path = path;
            this.keyField = keyField;
            this.key = key;
            this.refusal = refusal;
        }
    }

    public final Settings settings;
    public final Store store;
    public final Sockets sockets;
    /** Where uploaded files are kept for this run; served at files_url + "uploads/<name>". */
    public final Path filesDir;
    private final Map<String, Prefix> prefixes = new LinkedHashMap<>();
    private final Map<Integer, HttpServer> servers = new LinkedHashMap<>();
    /** "METHOD port /full/path" to its handler; a path ending in "*" matches what begins with it. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, String> routePrefix = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        Path settingsFile = Paths.get(args.length > 0 ? args[0] : "../../src/main/res/values/settings.xml");
        Path dataFile = Paths.get("data.json");
        StubServer s = new StubServer(Settings.read(settingsFile),
                JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject(),
                Paths.get("target", "files"));
        for (Area area : AREAS) {
            area.register(s);
        }
        s.start();
    }

    StubServer(Settings settings, JsonObject data, Path filesDir) throws IOException {
        this.settings = settings;
        this.store = new Store(data);
        this.filesDir = filesDir;
        clearFolder(filesDir);

        Reply badToken = Reply.json(200, error("Invalid security token"));
        JsonObject badKey = new JsonObject();
        badKey.addProperty("cod", 401);
        badKey.addProperty("message", "Invalid API key");
        prefix("ams", settings.url("base_url"), "security_token", settings.get("security_token"), badToken);
        // The marketplace takes the app's placeholder key (Accept_Request sends "API_KEY_PLACEHOLDER").
        prefix("ewayo", settings.url("ewayo_url"), null, null, null);
        prefix("weather", settings.url("weather_url"), "appid", settings.get("weather_api_key"), Reply.json(401, badKey));
        prefix("files", settings.url("files_url"), null, null, null);
        get("files", "uploads/*", r -> Reply.file(filesDir.resolve(Paths.get(r.rest).getFileName())));

        URI socketUrl = settings.url("socket_url");
        sockets = new Sockets(socketUrl.getHost(), socketUrl.getPort());
    }

    private void prefix(String name, URI url, String keyField, String key, Reply refusal) throws IOException {
        String path = url.getPath().endsWith("/") ? url.getPath() : url.getPath() + "/";
        prefixes.put(name, new Prefix(url.getPort(), path, keyField, key, refusal));
        if (!servers.containsKey(url.getPort())) {
            HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            server.createContext("/", this::dispatch);
            // One request at a time, so areas need no locking of their own.
            server.setExecutor(Executors.newSingleThreadExecutor());
            servers.put(url.getPort(), server);
        }
    }

    /** Adds a GET route: prefix "ams", "ewayo", "weather" or "files"; path as in API_Service, e.g. "CropTypes/read". */
    public void get(String prefix, String path, Handler handler) {
        route("GET", prefix, path, handler);
    }

    /** Adds a POST route, e.g. post("ams", "Login/validate", r -> ...). */
    public void post(String prefix, String path, Handler handler) {
        route("POST", prefix, path, handler);
    }

    private void route(String method, String prefixName, String path, Handler handler) {
        Prefix prefix = prefixes.get(prefixName);
        if (prefix == null) {
            throw new IllegalArgumentException("no prefix " + prefixName + "; there are " + prefixes.keySet());
        }
        String key = method + " " + prefix.port + " " + prefix.path + path;
        if (routes.put(key, handler) != null) {
            throw new IllegalStateException("route added twice: " + key);
        }
        routePrefix.put(key, prefixName);
    }

    /** {"type":"success","message": message} - the shape the app's screens test for success. */
    public static JsonObject success(Object message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "success");
        reply.add("message", GSON.toJsonTree(message));
        return reply;
    }

    /** {"type":"error","message": message} - the screens show the message in their snackbar. */
    public static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "error");
        reply.addProperty("message", message);
        return reply;
    }

    /** Sends a socket.io event with a JSON payload to every client in the room. */
    public void emitToRoom(String room, String event, String json) {
        sockets.emitToRoom(room, event, json);
    }

    /** Keeps an uploaded file for this run; returns its path relative to files_url, "uploads/<name>". */
    public String saveUpload(Request.Upload upload) throws IOException {
        String safe = (upload.fileName == null ? "file" : upload.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        String name = store.nextId("uploads") + "-" + safe;
        Files.createDirectories(filesDir);
        Files.write(filesDir.resolve(name), upload.bytes);
        return "uploads/" + name;
    }

    /** The current time as the servers write it, e.g. 2024-05-01 13:45:00. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void start() {
        try {
            sockets.start();
        } catch (Exception e) {
            System.err.println("socket.io port " + settings.get("socket_url") + ": " + e);
            System.exit(1);
        }
        for (HttpServer server : servers.values()) {
            server.start();
        }
        Runtime.getRuntime().addShutdownHook(new Thread(sockets::stop));
        prefixes.forEach((name, p) -> System.out.println(name + ": http://" + settingsHost() + ":" + p.port + p.path));
        System.out.println("socket.io: " + settings.get("socket_url"));
        System.out.println(routes.size() + " routes; users: " + store.all("users").size() + "; ready");
    }

    private String settingsHost() {
        return settings.url("base_url").getHost();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        int port = ex.getLocalAddress().getPort();
        Reply reply;
        try {
            reply = answer(ex, method, port, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, error("Server error: " + e));
        }
        System.out.println(method + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(HttpExchange ex, String method, int port, String path) throws Exception {
        String key = method + " " + port + " " + path;
        Handler handler = routes.get(key);
        String starMatch = null;
        if (handler == null) {
            // The longest "*" route that the path begins with.
            String best = null;
            for (String k : routes.keySet()) {
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))
                        && (best == null || k.length() > best.length())) {
                    best = k;
                }
            }
            if (best == null) {
                ex.getRequestBody().readAllBytes();
                return Reply.json(404, error("Not found: " + method + " " + path));
            }
            handler = routes.get(best);
            starMatch = key.substring(best.length() - 1);
            key = best;
        }
        Prefix prefix = prefixes.get(routePrefix.get(key));
        String rest = starMatch != null ? starMatch : path.substring(prefix.path.length());
        Request request = new Request(ex, path, rest);
        if (prefix.keyField != null && request.has(prefix.keyField)
                && !prefix.key.equals(request.param(prefix.keyField))) {
            return prefix.refusal;
        }
        Object result = handler.handle(request);
        return result instanceof Reply ? (Reply) result : Reply.json(200, result);
    }

    private static void clearFolder(Path folder) throws IOException {
        if (Files.isDirectory(folder)) {
            try (Stream<Path> walk = Files.walk(folder)) {
                walk.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(folder)).forEach(p -> p.toFile().delete());
            }
        }
    }
}
