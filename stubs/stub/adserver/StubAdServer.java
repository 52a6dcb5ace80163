/*
 * Stand-in for the SDK's ad server: a plain HTTP server on 127.0.0.1, on a port it picks, that
 * serves what a JSON file given to it holds and records every request and report it receives.
 *
 * The file's sections: "configs" (media id -> config), "ads" and "bids" (position id -> list of
 * ads), "pluginUpdate" (the plugin on offer, the answer to an update query whose "pluginVersion" is
 * below its "versionCode"; other queries get an answer with no update) and "files" (name ->
 * content, "base64:..." for binary content, "slow:..." for content sent after 300 ms, served under
 * /files/). The text "{server}" in any served value is replaced by this server's address, so ads
 * can carry monitor and material URLs that point back here.
 */
package stub.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class StubAdServer {

    /** One request as the server received it. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final JSONObject data;
    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;

    public StubAdServer(JSONObject data) {
        this.data = data;
    }

    public static StubAdServer fromFile(String path) throws Exception {
        return new StubAdServer(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    public StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The reports received so far whose "event" is the given one. */
    public List<JSONObject> getReports(String event) {
        List<JSONObject> reports = new ArrayList<>();
        for (Request request : getRequests()) {
            JSONObject report = request.path.equals("/api/v3/report") ? parse(request.body) : null;
            if (report != null && event.equals(report.optString("event"))) {
                reports.add(report);
            }
        }
        return reports;
    }

    /** How many requests reached paths that start with the prefix. */
    public int count(String pathPrefix) {
        int count = 0;
        for (Request request : getRequests()) {
            if (request.path.startsWith(pathPrefix)) {
                count++;
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            requests.add(new Request(path, query, body));
        }
        try {
            if (path.equals("/api/v3/config")) {
                JSONObject config = data.optJSONObject("configs").optJSONObject(param(query, "mediaId"));
                if (config == null) {
                    send(exchange, 404, "{\"code\":40201,\"msg\":\"unknown media\"}");
                } else {
                    send(exchange, 200, served(config.toString()));
                }
            } else if (path.equals("/api/v3/ad")) {
                JSONObject request = new JSONObject(body);
                JSONObject section = data.optJSONObject(request.optBoolean("bidding") ? "bids" : "ads");
                JSONArray ads = section == null ? null : section.optJSONArray(request.optString("positionId"));
                JSONObject answer = ads == null || ads.length() == 0
                        ? new JSONObject().put("code", 40218).put("msg", "no ad")
                        : new JSONObject().put("code", 0).put("ads", ads);
                send(exchange, 200, served(answer.toString()));
            } else if (path.equals("/api/v3/plugin/update") && data.has("pluginUpdate")) {
                JSONObject update = data.getJSONObject("pluginUpdate");
                send(exchange, 200, served(update.optInt("versionCode") > Integer.parseInt(param(query, "pluginVersion"))
                        ? update.toString() : "{\"code\":0,\"msg\":\"no update\"}"));
            } else if (path.startsWith("/files/") && data.optJSONObject("files") != null
                    && data.optJSONObject("files").has(path.substring(7))) {
                String content = data.optJSONObject("files").getString(path.substring(7));
                if (content.startsWith("slow:")) {
                    Thread.sleep(300);
                    content = content.substring(5);
                }
                send(exchange, 200, content.startsWith("base64:")
                        ? Base64.getDecoder().decode(content.substring(7)) : content.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v3/report") || path.startsWith("/monitor/")) {
                send(exchange, 200, "{}");
            } else {
                send(exchange, 404, "{}");
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private String served(String text) {
        return text.replace("{server}", getBaseUrl());
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
