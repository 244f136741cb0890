// Stand-in for the platform's API server, which can't be had: a small server on loopback (the JDK's HTTP server)
// that keeps what the app sends and answers from what it holds, plus an optional seed JSON file
// ({"collection": [{...}, ...]}). Addresses are "<action>/<collection>":
//   list/C    the items of C whose fields match the query's (offset, count pick a page), as a JSON list
//   create/C  a new item of C from the query and form fields, with "id", "create_time" and, for a known
//             access_token, "user_id"; answered with the item
//   detail/C, update/C, delete/C   the item with the given id: shown, changed, removed
// An upload (multipart form) is read as form fields, each file kept in a folder and given as its path.
// Errors are answered as {"ErrorCode": .., "ErrorText": ..}; an answer that is a page goes as text/html. Other addresses can be added with route().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** Query fields that describe the request, not the item. */
    private static final List<String> REQUEST_FIELDS = Arrays.asList("client_type", "access_token", "offset", "count");

    public interface Route {
        Object handle(ApiServer server, Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private long nextId = 1;
    private final File uploads = Files.createTempDirectory("uploads").toFile();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public static ApiServer start(int port, String seedFile) throws Exception {
        ApiServer api = new ApiServer(port);
        Routes.install(api);
        if (seedFile != null && !seedFile.isEmpty()) {
            api.seed(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        }
        api.server.start();
        return api;
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("API server on " + api.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void seed(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String collection = it.next();
            JSONArray array = obj.getJSONArray(collection);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items(collection).add(item);
                try {
                    nextId = Math.max(nextId, Long.parseLong(item.optString("id")) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    public synchronized List<String> collections() {
        return new ArrayList<>(store.keySet());
    }

    public synchronized List<JSONObject> items(String collection) {
        return store.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    public synchronized JSONObject find(String collection, String field, String value) {
        for (JSONObject item : items(collection)) {
            if (value != null && value.equals(item.optString(field, null))) {
                return item;
            }
        }
        return null;
    }

    public static JSONObject error(String code, String text) throws Exception {
        return new JSONObject().put("ErrorCode", code).put("ErrorText", text);
    }

    /** The id of the user whose token the request carries, or null. */
    public synchronized String userId(Map<String, String> params) {
        JSONObject user = find("user", "token", params.get("access_token"));
        return user == null ? null : user.optString("id");
    }

    public synchronized JSONObject create(String collection, Map<String, String> params) throws Exception {
        JSONObject item = new JSONObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!REQUEST_FIELDS.contains(e.getKey())) item.put(e.getKey(), e.getValue());
        }
        item.put("id", String.valueOf(nextId++));
        item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        String user = userId(params);
        if (user != null) item.put("user_id", user);
        items(collection).add(item);
        return item;
    }

    public synchronized JSONArray list(String collection, Map<String, String> params) throws Exception {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject item : items(collection)) {
            boolean match = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!REQUEST_FIELDS.contains(e.getKey()) && item.has(e.getKey())
                        && !item.optString(e.getKey()).equals(e.getValue())) {
                    match = false;
                }
            }
            if (match) matching.add(item);
        }
        int offset = Math.min(number(params.get("offset"), 0), matching.size());
        int count = number(params.get("count"), matching.size());
        return new JSONArray(matching.subList(offset, Math.min(matching.size(), offset + count)));
    }

    private synchronized Object handle(String path, Map<String, String> params) throws Exception {
        Route route = routes.get(path);
        if (route != null) {
            return route.handle(this, params);
        }
        String[] parts = path.split("/", 2);
        if (parts.length < 2) {
            return null;
        }
        String collection = parts[1];
        JSONObject item = find(collection, "id", params.get("id"));
        switch (parts[0]) {
            case "list":
                return list(collection, params);
            case "create":
                return create(collection, params);
            case "detail":
                return item != null ? item : error("not_found", "no such item");
            case "update":
                if (item == null) return error("not_found", "no such item");
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!REQUEST_FIELDS.contains(e.getKey())) item.put(e.getKey(), e.getValue());
                }
                return item;
            case "delete":
                if (item == null) return error("not_found", "no such item");
                items(collection).remove(item);
                return item;
            default:
                return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] form = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data; boundary=")) {
                form = Uploads.toForm(form, type.substring(type.indexOf('=') + 1), uploads);
            }
            parse(new String(form, StandardCharsets.UTF_8), params);
            Object answer = handle(exchange.getRequestURI().getPath().replaceFirst("^/+", ""), params);
            if (answer == null) {
                status = 404;
                answer = error("no_api", "unknown address " + exchange.getRequestURI().getPath());
            }
            body = answer.toString();
        } catch (Exception e) {
            status = 500;
            body = "{\"ErrorCode\":\"server\",\"ErrorText\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
