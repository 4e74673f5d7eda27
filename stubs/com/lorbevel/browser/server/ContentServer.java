package com.lorbevel.browser.server;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.cache.AppSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's content server and the two news providers, which can't be had: a JDK
 * HTTP server on 127.0.0.1 (a free port) that answers the paths NetworkClient calls from the JSON
 * files in stubs/content ("{server}" in them becomes its own address), hands out app ids on
 * registration with the customer name posted, issues the "pv" provider's access token and asks
 * for it on the feed, serves each news feed's items of the language (and region) asked a page or
 * batch at a time, and keeps the bodies the app posts and the queries it asks. The start and the
 * tests run it; start points the URL settings at it.
 */
public final class ContentServer {

    private static final Path DATA = Paths.get("stubs", "content");
    /** The news items a feed answers at a time. */
    private static final int PAGE_SIZE = 3;

    private static HttpServer server;
    private static String address;
    private static int lastAppId;
    private static String accessToken;
    private static final Map<String, String> versions = new LinkedHashMap<>();
    private static final List<String> received = new ArrayList<>();

    private ContentServer() {
    }

    /**
     * Starts the server unless it is running, forgets what earlier runs changed or received, and
     * points the app's content and news URL settings at it.
     */
    public static synchronized void start(Context context) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ContentServer::handle);
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        lastAppId = 0;
        accessToken = null;
        versions.clear();
        received.clear();
        AppSettings settings = AppSettings.getInstance(context);
        settings.setQuickAccessUrl(address + "/api/");
        settings.setPvApiUrl(address + "/pv/");
        settings.setNpApiUrl(address + "/np/");
    }

    /**
     * Stops answering: requests then fail as with the server down. The lock is let go first, since
     * stopping waits for a request in flight, which may need it.
     */
    public static void stop() {
        HttpServer running;
        synchronized (ContentServer.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** Serves this value under the key (e.g. "taversion") of the table versions from now on. */
    public static synchronized void setTableVersion(String key, String value) {
        versions.put(key, value);
    }

    /** The bodies posted to the path (e.g. "/api/validateApp"), or the queries of its GETs, oldest first. */
    public static synchronized List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String request : received) {
            if (request.startsWith(path + " ")) {
                bodies.add(request.substring(path.length() + 1));
            }
        }
        return bodies;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String body = read(exchange.getRequestBody());
            String reply;
            int code = 200;
            synchronized (ContentServer.class) {
                received.add(path + " " + ("POST".equals(exchange.getRequestMethod()) ? body : query == null ? "" : query));
                reply = answer(path, query == null ? "" : query, body);
            }
            if (reply == null) {
                code = path.equals("/pv/feed") ? 401 : 404;
                reply = "{}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html" : "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** The reply to a request, or null for none (an unknown path, or the feed with a wrong token). */
    private static String answer(String path, String query, String body) throws IOException {
        switch (path) {
            case "/api/tableVersion":
                JsonObject root = JsonParser.parseString(file("tableVersion")).getAsJsonObject();
                for (Map.Entry<String, String> version : versions.entrySet()) {
                    root.getAsJsonObject("tableVersion").addProperty(version.getKey(), version.getValue());
                }
                return root.toString();
            case "/api/validateApp":
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                int appId = request.get("app_id").getAsInt();
                if (appId <= 0) {
                    appId = 1000 + ++lastAppId;
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", appId);
                data.addProperty("serverVersion", 1);
                data.add("customerName", request.get("customer_name"));
                return "{\"error\":0,\"data\":" + data + "}";
            case "/api/updateToken":
            case "/api/validateAppNew":
            case "/api/updateState":
            case "/api/updateLanguage":
            case "/api/launch":
            case "/api/pushReport":
                return "{\"error\":0}";
            case "/pv/accessToken":
                accessToken = "token" + System.nanoTime();
                return "{\"accessToken\":\"" + accessToken + "\"}";
            case "/pv/feed":
                if (accessToken == null || !accessToken.equals(parameter(query, "accessToken"))) {
                    return null;
                }
                int batch = Integer.parseInt(parameter(query, "batchId"));
                JsonObject feed = new JsonObject();
                feed.addProperty("nextBatchId", Integer.toString(batch + 1));
                feed.add("buckets", page(JsonParser.parseString(file("pvFeed")).getAsJsonObject().get(parameter(query, "languageId")), batch));
                return feed.toString();
            default:
                if (path.startsWith("/np/")) {
                    JsonElement region = JsonParser.parseString(file("npFeed")).getAsJsonObject().get(path.substring(4));
                    JsonObject items = new JsonObject();
                    items.add("items", page(region == null ? null : region.getAsJsonObject().get(parameter(query, "language")),
                            Integer.parseInt(parameter(query, "page")) - 1));
                    return items.toString();
                }
                if (path.startsWith("/pages/")) {
                    return "<html><body><h1>" + path.substring(7) + "</h1></body></html>";
                }
                if (path.matches("/api/[A-Za-z]+") && Files.exists(DATA.resolve(path.substring(5) + ".json"))) {
                    return file(path.substring(5));
                }
                return null;
        }
    }

    /** The items of one page of a feed's list (none for a list that isn't there), counted from 0. */
    private static JsonArray page(JsonElement list, int index) {
        JsonArray page = new JsonArray();
        if (list != null) {
            JsonArray items = list.getAsJsonArray();
            for (int i = index * PAGE_SIZE; i < Math.min((index + 1) * PAGE_SIZE, items.size()); i++) {
                page.add(items.get(i));
            }
        }
        return page;
    }

    /** The value of the query's parameter, or "" without it. */
    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String file(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name + ".json")), StandardCharsets.UTF_8).replace("{server}", address);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
