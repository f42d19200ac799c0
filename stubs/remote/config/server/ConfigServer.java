// Stand-in for the remote config server that ApiClient asks (not part of the app): a small
// HTTP server on 127.0.0.1 that answers GET /adList and GET /adShieldCountry from a JSON file.
package remote.config.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Data file: {"entries":[{"pkg":..,"channel":..,"adList":[..],"noAdsCountry":[..]}]}. The
 * answer is {"data":[..]}: the matching entry's adList (for /adList) or noAdsCountry (for
 * /adShieldCountry), or an empty array when no entry has that pkg and channel. The file is read
 * again at every request, so a test may change it while the server runs. An unreadable file
 * gives 500, another path 404, another method 405.
 *
 * Run: java remote.config.server.ConfigServer DATA_FILE [PORT] (port 8765 by default).
 */
public class ConfigServer {

    public static final int DEFAULT_PORT = 8765;

    private final File dataFile;
    private HttpServer server;

    public ConfigServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts answering. */
    public synchronized void start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/adList", exchange -> answer(exchange, "adList"));
        s.createContext("/adShieldCountry", exchange -> answer(exchange, "noAdsCountry"));
        s.createContext("/", exchange -> send(exchange, 404, "{\"error\":\"not found\"}"));
        s.start();
        server = s;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port (the real one when started with 0); -1 when not running. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL ApiClient should use: set it as the system property virtualapp.api.url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void answer(HttpExchange exchange, String field) throws IOException {
        // An exact path only: /adList/x is not ours.
        String path = exchange.getRequestURI().getPath();
        if (!path.equals(exchange.getHttpContext().getPath())) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":\"GET only\"}");
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonArray data;
        try {
            data = lookUp(query.get("pkg"), query.get("channel"), field);
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "{\"error\":\"bad data file\"}");
            return;
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, body.toString());
    }

    private JsonArray lookUp(String pkg, String channel, String field) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonArray entries = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("entries");
        if (entries != null && pkg != null && channel != null) {
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                if (pkg.equals(string(entry, "pkg")) && channel.equals(string(entry, "channel"))) {
                    JsonElement value = entry.get(field);
                    return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
                }
            }
        }
        return new JsonArray();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ConfigServer DATA_FILE [PORT]");
            System.exit(2);
        }
        File file = new File(args[0]);
        if (!file.isFile()) {
            System.err.println("no such data file: " + file);
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        ConfigServer configServer = new ConfigServer(file);
        configServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(configServer::stop));
        System.out.println("ConfigServer serving " + file + " at " + configServer.getBaseUrl());
    }
}
