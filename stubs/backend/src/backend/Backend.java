// Replacement of the app's backend server (which can't be had): a small working server on 127.0.0.1
// that answers the app's API calls from state it keeps in memory, seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import stubs.PaymentAnswers;

public class Backend {

    /** One API call: its form fields, its file parts, the JSON in "data", and the store. */
    public static class Call {
        public final String api;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;
        public final JsonObject data;
        public final Store store;
        /** The reply's message; a handler may set its own. */
        public String message = "success";
        /** Fields of the reply beside error, message and data (ApiResponse.url, for one). */
        public final JsonObject reply = new JsonObject();

        Call(String api, Map<String, String> fields, Map<String, byte[]> files, JsonObject data, Store store) {
            this.api = api;
            this.fields = fields;
            this.files = files;
            this.data = data;
            this.store = store;
        }

        /** A value of "data", or of the form itself; "" when absent. */
        public String get(String name) {
            JsonElement e = data.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int otherwise) {
            String v = get(name);
            try {
                return v.isEmpty() ? otherwise : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The member whose token came with the call; refuses the call without one. */
        public JsonObject member() {
            JsonObject m = store.memberByToken(fields.get("TOKEN"));
            if (m == null) {
                throw new Refusal("101", "请先登录");
            }
            return m;
        }
    }

    /** A refusal: the reply's error code and message. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        /** The reply's data, or null for none. */
        Object handle(Call call);
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> paths = new ConcurrentHashMap<>();
    public final Store store;
    private HttpServer server;

    public Backend() {
        store = Store.seeded();
        StartApi.register(this);
        AccountApi.register(this);
        AddressApi.register(this);
        WaimaiApi.register(this);
        ShopApi.register(this);
        TuanApi.register(this);
        PayApi.register(this);
        MallApi.register(this);
        CommentApi.register(this);
        OrderApi.register(this);
        PaotuiApi.register(this);
        YuyueApi.register(this);
        HouseApi.register(this);
        XiaoquApi.register(this);
        WalletApi.register(this);
        MessageApi.register(this);
        // The payment apps' stand-ins tell of each payment answered paid: the area it was for settles it.
        PaymentAnswers.setPaidListener((app, order) -> {
            PayApi.paid(store, app, order);
            WalletApi.paid(store, app, order);
        });
    }

    public void on(String api, Handler handler) {
        handlers.put(api, handler);
    }

    /** The handler answering this call now, for a test that wraps it. */
    public Handler handler(String api) {
        return handlers.get(api);
    }

    /**
     * A handler for requests to a path other than the API endpoint (GET or POST; fields from the
     * query and the form), whose value is the whole reply as JSON, unwrapped, or bytes sent as they
     * are (a file, an image, a page at a path ending .html): for stand-ins of other services the app
     * calls (the WeChat web API) and for what the stand-in serves itself.
     */
    public void onPath(String path, Handler handler) {
        paths.put(path, handler);
    }

    public Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's root, e.g. http://127.0.0.1:40000/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The address of the API endpoint, the path of Api.BASE_API_URL. */
    public String apiUrl() {
        return url() + "api.php";
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Handler plain = paths.get(exchange.getRequestURI().getPath());
        if (!"POST".equals(exchange.getRequestMethod()) && plain == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(body, StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Object reply;
        if (plain != null) {
            synchronized (store) {
                Object value = plain.handle(new Call(null, fields, files, new JsonObject(), store));
                reply = value instanceof byte[] ? value : GSON.toJson(value);
            }
        } else {
            reply = answer(fields, files);
        }
        // A handler's byte[] (an image, or a page at a path ending .html) goes out as it is.
        byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", !(reply instanceof byte[]) ? "application/json; charset=utf-8"
                : exchange.getRequestURI().getPath().endsWith(".html") ? "text/html; charset=utf-8" : "image/png");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Object answer(Map<String, String> fields, Map<String, byte[]> files) {
        String api = fields.get("API");
        JsonObject result = new JsonObject();
        Handler handler = handlers.get(api);
        try {
            if (handler == null) {
                throw new Refusal("404", "unknown call: " + api);
            }
            String raw = fields.get("data");
            JsonObject data = raw == null || raw.trim().isEmpty() ? new JsonObject()
                    : JsonParser.parseString(raw).getAsJsonObject();
            Object value;
            Call call = new Call(api, fields, files, data, store);
            synchronized (store) {
                value = handler.handle(call);
            }
            if (value instanceof byte[]) {
                return value;
            }
            result.addProperty("error", "0");
            result.addProperty("message", call.message);
            result.add("data", value == null ? new JsonObject()
                    : value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            call.reply.entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
        } catch (Refusal r) {
            result.addProperty("error", r.code);
            result.addProperty("message", r.getMessage());
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
