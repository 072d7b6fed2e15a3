/*
 * Stand-in for the app's own backend, which can't be had: a small HTTPS server for 127.0.0.1 that
 * answers the endpoints the app's jobs call under /cloud/apis/, from seed data files and what the
 * app sends. It is not the real server; see README.md.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the server: {@code Backend <home> <data> [port]}. home holds the TLS key store made by the
 * build (server.p12) and the RSA key pair made here on first start; data holds the seed files. Port
 * 0 takes a free one. The chosen port is printed as "listening on <port>".
 */
public class Backend {

    static final String PREFIX = "/cloud/apis/";
    static final Gson GSON = new Gson();

    final Keys keys;
    final Store store;

    Backend(Keys keys, Store store) {
        this.keys = keys;
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        Path home = Paths.get(args[0]);
        Path data = Paths.get(args[1]);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        Backend backend = new Backend(Keys.loadOrCreate(home), new Store(data));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(home.resolve("server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Reply reply = route(request);
            byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            if (reply.bytes != null) {
                body = reply.bytes;
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = GSON.toJson(Map.of("message", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    Reply route(Request request) {
        if (request.path.startsWith("/files/")) {
            return Reply.file(store.file(request.path.substring("/files/".length())));
        }
        if (!request.path.startsWith(PREFIX)) {
            return Reply.status(404, "no such path");
        }
        String path = request.path.substring(PREFIX.length());
        // a request under /cloud/apis/ is signed over the path after its first segment (the app
        // sends no sign when it repeats a request after a token refresh)
        String sign = request.header("sign");
        String ultraUri = path.substring(path.indexOf('/'));
        if (sign != null && !keys.verify("{\"ultra_uri\":\"" + ultraUri + "\"}", sign)) {
            return Reply.status(403, "签名无效");
        }
        if (path.equals("background/api/entrance/refresh")) {
            return refresh(request);
        }
        // a token the server issued: expired access with a live refresh token asks the app to
        // refresh (HTTP 202); a session that is over altogether ends with code 413
        String token = request.header("token");
        Store.Session session = token == null ? null : store.sessionByAccess(token);
        if (session != null) {
            long now = System.currentTimeMillis();
            if (session.refreshExpires < now) {
                return Reply.result(413, "登录已过期", null);
            }
            if (session.accessExpires < now) {
                return new Reply(202, null);
            }
        }
        switch (path) {
            case "operatingtools/app/inset/openScreen":
                return Reply.ok(request.withHost(store.currentOpenScreen()));
            case "cms/app/channel/unagree":
                return Reply.ok(store.unagreedChannel());
            case "cms/app/channel/articles":
                return articles(request.json());
            case "facade/app/tab/single":
                return tab(request);
            case "facade/app/tab/page":
                return tabPages(request);
            case "facade/app/tab/pageWithInit":
                return tabPagesWithInit(request);
            case "facade/app/elements/page":
                return elements(request);
            case "circle/api/circle/page/regionList":
                return Reply.ok(store.regions());
            case "articletage/api/hot/words/all":
                return Reply.ok(store.hotWords());
            default:
                return Reply.status(404, "no such endpoint: " + path);
        }
    }

    Reply articles(JsonObject param) {
        int channel = param.has("channelid") ? param.get("channelid").getAsInt() : 0;
        if (!store.hasChannel(channel)) {
            return Reply.result(404, "栏目不存在", null);
        }
        int page = Math.max(1, param.has("page") ? param.get("page").getAsInt() : 1);
        int size = Math.max(1, param.has("size") ? param.get("size").getAsInt() : 20);
        return Reply.ok(store.page(store.articlesOf(channel), page, size));
    }

    /** A tab (group of pages) as the app reads it: a page with its id, title, type and config. */
    Reply tab(Request request) {
        JsonObject tab = store.tab(request.intQuery("id", 0));
        if (tab == null) {
            return Reply.result(404, "页面不存在", null);
        }
        return Reply.ok(request.served(tab));
    }

    /** The pages (channels) under a tab, by position. */
    Reply tabPages(Request request) {
        int tabId = request.intQuery("tabId", 0);
        if (store.tab(tabId) == null) {
            return Reply.result(404, "页面不存在", null);
        }
        return Reply.ok(request.served(store.pagesOf(tabId)));
    }

    /** The pages under a tab with init, the index of the one to open first. */
    Reply tabPagesWithInit(Request request) {
        int tabId = request.intQuery("tabId", 0);
        JsonObject tab = store.tab(tabId);
        if (tab == null) {
            return Reply.result(404, "页面不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tabs", request.served(store.pagesOf(tabId)));
        data.put("init", tab.has("init") ? tab.get("init").getAsInt() : 0);
        return Reply.ok(data);
    }

    /** The elements (blocks) of a page that have the type asked. */
    Reply elements(Request request) {
        return Reply.ok(request.served(store.elementsOf(request.intQuery("pageId", 0), request.intQuery("type", 0))));
    }

    Reply refresh(Request request) {
        String refreshToken = keys.decrypt(request.query("refresh_token"));
        Store.Session session = refreshToken == null ? null : store.sessionByRefresh(refreshToken);
        if (session == null || session.refreshExpires < System.currentTimeMillis()) {
            return Reply.result(413, "登录已过期", null);
        }
        store.renew(session);
        Map<String, String> tokens = new LinkedHashMap<>();
        tokens.put("access_token", keys.encrypt(session.access));
        tokens.put("refresh_token", keys.encrypt(session.refresh));
        return Reply.ok(tokens);
    }

    /** What the server reads of one request. */
    static class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return query.get(name);
        }

        /** A query value as a number; the default when it is missing or no number. */
        int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A copy whose values that name a file here ("/files/...") are full URLs on this host. */
        JsonObject withHost(JsonObject object) {
            return object == null ? null : withHost((JsonElement) object).getAsJsonObject();
        }

        JsonElement withHost(JsonElement element) {
            if (element.isJsonObject()) {
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    copy.add(e.getKey(), withHost(e.getValue()));
                }
                return copy;
            }
            if (element.isJsonArray()) {
                JsonArray copy = new JsonArray();
                for (JsonElement e : element.getAsJsonArray()) {
                    copy.add(withHost(e));
                }
                return copy;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                    && element.getAsString().startsWith("/files/")) {
                return new JsonPrimitive("https://" + header("Host") + element.getAsString());
            }
            return element;
        }

        /**
         * An item as the app gets it: file paths made URLs, and its config (kept as JSON in the
         * seed data) sent as JSON text, as the app's entities hold it.
         */
        JsonObject served(JsonObject item) {
            JsonObject copy = withHost(item);
            if (copy.has("config") && !copy.get("config").isJsonPrimitive() && !copy.get("config").isJsonNull()) {
                copy.addProperty("config", copy.get("config").toString());
            }
            return copy;
        }

        List<JsonObject> served(List<JsonObject> items) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : items) {
                list.add(served(item));
            }
            return list;
        }

        JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    /** An HTTP status and a JSON body: the app's Result shape {code, msg, data} or an error body. */
    static class Reply {
        final int status;
        final String body;
        byte[] bytes;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply file(byte[] bytes) {
            if (bytes == null) {
                return status(404, "no such file");
            }
            Reply reply = new Reply(200, null);
            reply.bytes = bytes;
            return reply;
        }

        static Reply result(int code, String msg, Object data) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            result.put("msg", msg);
            result.put("data", data);
            return new Reply(200, GSON.toJson(result));
        }

        static Reply ok(Object data) {
            return result(200, "成功", data);
        }

        static Reply status(int status, String message) {
            return new Reply(status, GSON.toJson(Map.of("message", message)));
        }
    }
}
