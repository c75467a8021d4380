/*
 * Stand-in for the app's news API and its legacy push server: there is no such server here. A small
 * HTTP server on loopback answers every path of fr.norralio.app.api.PathUtils and
 * /norralio/push.php, computing each answer from its data file api-data.json (on the class path).
 */
package fr.norralio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request reaches handle, which asks answer for a body. All data comes from api-data.json,
 * and post times are rebuilt from the current clock on each call, so the same file gives equally
 * recent posts in every run.
 */
public class ApiServer {

    private static final Pattern POSTS = Pattern.compile("/([^/]+)/(\\d+)/posts\\.json");
    private static final Pattern LIST = Pattern.compile("/([^/]+)/([a-z_]+)\\.json");
    private static final List<String> SERVED = Arrays.asList("categories", "users", "tags", "menu", "menu_tags",
            "menu_categories", "options", "push_channels");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final HttpServer server;
    private final List<String> pushCalls = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean down;

    /** port 0 takes any free port. */
    public ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/api-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** host:port, the value for the app's "norralio.pushHost" property. */
    public String hostPort() {
        return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The value for the app's "norralio.basePath" property. */
    public String baseUrl() {
        return "http://" + hostPort();
    }

    /** While down, every request is answered 404, as by a server that is out. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Query strings of the push unregister calls received so far. */
    public List<String> pushCalls() {
        return pushCalls;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        JsonElement answer = down ? null : answer(exchange.getRequestURI().getPath(), rawQuery, query(rawQuery));
        int status = 200;
        if (answer == null) {
            // With a body: Volley keeps an error response (and this header) only when one comes.
            answer = new JsonObject();
            status = 404;
            exchange.getResponseHeaders().add("nx-error-code", "404");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** null means 404. */
    private JsonElement answer(String path, String rawQuery, Map<String, String> query) {
        switch (path) {
            case "/editions.json":
                return data.get("editions");
            case "/search":
                return isWpId(query.get("wp_id")) ? search(query.getOrDefault("search", "")) : null;
            case "/get":
                return isWpId(query.get("wp_id")) && query.get("q") != null ? get(query.get("q")) : null;
            case "/norralio/push.php":
                if (!"unregister".equals(query.get("action"))) {
                    return null;
                }
                pushCalls.add(rawQuery);
                return new JsonObject();
        }
        Matcher posts = POSTS.matcher(path);
        if (posts.matches()) {
            return isWpId(posts.group(1)) ? posts(Integer.parseInt(posts.group(2))) : null;
        }
        Matcher list = LIST.matcher(path);
        if (!list.matches() || !isWpId(list.group(1))) {
            return null;
        }
        if (list.group(2).equals("left_menu")) {
            JsonArray items = new JsonArray();
            items.addAll(data.getAsJsonArray("menu_categories"));
            items.addAll(data.getAsJsonArray("menu_tags"));
            return items;
        }
        return SERVED.contains(list.group(2)) ? data.get(list.group(2)) : null;
    }

    private boolean isWpId(String wpId) {
        return data.get("wp_id").getAsString().equals(wpId);
    }

    /** Posts modified within the last delay days; 0 means since today's midnight. Newest first. */
    private JsonArray posts(int delay) {
        // At noon with delay 2, since is noon two days back. With delay 0 it is local midnight, so
        // a post modified 13 hours ago is left out.
        long since = delay == 0
                ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                : System.currentTimeMillis() - delay * 86_400_000L;
        JsonArray result = new JsonArray();
        for (JsonObject post : allPosts()) {
            if (post.get("modif_ts").getAsLong() >= since) {
                result.add(post);
            }
        }
        return result;
    }

    /** Posts whose title, content, tag name or category name holds the needle, ignoring case. */
    private JsonArray search(String needle) {
        String lower = needle.toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonObject post : allPosts()) {
            StringBuilder text = new StringBuilder(post.get("title").getAsString()).append('\n')
                    .append(post.get("content").getAsString()).append('\n')
                    .append(name("categories", post.get("category").getAsInt()));
            for (JsonElement tag : post.getAsJsonArray("custom_tag")) {
                text.append('\n').append(name("tags", tag.getAsInt()));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(lower)) {
                result.add(post);
            }
        }
        return result;
    }

    /** One post by numeric id, or by link (with or without scheme, matched at its end). */
    private JsonObject get(String q) {
        String link = q.replace("http://", "").replace("https://", "");
        for (JsonObject post : allPosts()) {
            // An all-digit q is matched as an id. Any other q, with its scheme removed, must end a
            // post's built link.
            if (q.matches("\\d+") ? post.get("id").getAsString().equals(q) : post.get("link").getAsString().endsWith(link)) {
                return post;
            }
        }
        return null;
    }

    /** The posts of the data file as the API sends them, times computed from now, newest first. */
    private List<JsonObject> allPosts() {
        long now = System.currentTimeMillis();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject stored = element.getAsJsonObject();
            // With minutes_ago 90, ts is now minus 5,400,000 ms. Without modified_minutes_ago,
            // modif_ts equals ts.
            long ts = now - stored.get("minutes_ago").getAsLong() * 60_000L;
            long modifTs = stored.has("modified_minutes_ago") ? now - stored.get("modified_minutes_ago").getAsLong() * 60_000L : ts;
            JsonObject category = find("categories", stored.get("category").getAsInt());
            JsonObject media = stored.getAsJsonObject("media");
            JsonObject post = new JsonObject();
            post.addProperty("id", stored.get("id").getAsInt());
            post.addProperty("date", DATE.format(Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault())));
            post.addProperty("ts", ts);
            post.addProperty("modif_ts", modifTs);
            post.addProperty("link", data.get("site_url").getAsString() + "/" + category.get("slug").getAsString() + "/"
                    + stored.get("slug").getAsString() + "-" + stored.get("id").getAsInt());
            post.addProperty("short_url", data.get("site_url").getAsString() + "/?p=" + stored.get("id").getAsInt());
            post.addProperty("slug", stored.get("slug").getAsString());
            post.addProperty("title", stored.get("title").getAsString());
            post.addProperty("content", stored.get("content").getAsString());
            post.addProperty("excerpt", stored.get("excerpt").getAsString());
            post.addProperty("author", stored.get("author").getAsInt());
            post.addProperty("author_name", name("users", stored.get("author").getAsInt()));
            post.addProperty("featured_media", media.get("id").getAsInt());
            post.addProperty("category", stored.get("category").getAsInt());
            post.add("custom_tag", stored.get("custom_tag"));
            post.add("media", media);
            post.addProperty("hide_in_flash", stored.has("hide_in_flash") && stored.get("hide_in_flash").getAsBoolean());
            post.addProperty("hide_in_alaune", stored.has("hide_in_alaune") && stored.get("hide_in_alaune").getAsBoolean());
            posts.add(post);
        }
        // Sorting on modif_ts puts the most recently modified posts first, both in posts and in
        // search results.
        posts.sort(Comparator.comparingLong((JsonObject post) -> post.get("modif_ts").getAsLong()).reversed());
        return posts;
    }

    private JsonObject find(String list, int id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String name(String list, int id) {
        return find(list, id).get("name").getAsString();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            // The app sends values unencoded: UTF-8 bytes, which the server read as ISO-8859-1.
            rawQuery = new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
