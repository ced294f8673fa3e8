// Stand-in for the app's backend (Actualitat topics and posts, news) and for the two Twitter
// REST API v1.1 calls the app makes through twitter4j; it computes its JSON answers from
// data.json beside it and sends nothing anywhere.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TWITTER_DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private static final String WORD_SEPARATORS = "[^\\p{L}\\p{N}_#@]+";

    private final JSONObject data;
    private final List<JSONObject> tweets; // newest (highest id) first
    private final byte[] png;

    private BackendServer() throws Exception {
        data = new JSONObject(new String(resource("data.json"), UTF_8));
        tweets = objects(data.getJSONArray("tweets"));
        tweets.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("id")).reversed());
        png = resource("placeholder.png");
    }

    public static HttpServer start(int port) throws IOException {
        BackendServer backend;
        try {
            backend = new BackendServer();
        } catch (Exception e) {
            throw new IOException("cannot load the stand-in data", e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/placeholder.png";
            Object body = answer(exchange.getRequestURI(), image);
            // Missing paths and ids get a plain Not found body with status 404, labelled as JSON,
            // whereas the Twitter API answers with a JSON errors object.
            byte[] bytes = body == null ? "Not found".getBytes(UTF_8)
                    : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png"
                    : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The answer for a path: a JSON value, PNG bytes, or null for "not found". */
    private Object answer(URI uri, String image) throws Exception {
        Map<String, String> params = params(uri.getRawQuery());
        String id = params.get("id");
        JSONArray result = new JSONArray();
        switch (uri.getPath()) {
            case "/actualitat":
                for (JSONObject topic : objects(data.getJSONArray("actualitat"))) {
                    result.put(copy(topic, "id", "post_title"));
                }
                return result;
            case "/actualitat/posts": {
                JSONObject topic = find(data.getJSONArray("actualitat"), "id", id);
                if (topic == null) {
                    return null;
                }
                List<JSONObject> posts = objects(topic.getJSONArray("posts"));
                int perPage = number(params, "items_per_page", 15);
                int totalPages = Math.max(1, (posts.size() + perPage - 1) / perPage);
                for (JSONObject post : page(posts, number(params, "page", 1), perPage)) {
                    result.put(copy(post, "id", "post_title", "post_date")
                            .put("imatge_destacada", post.optBoolean("imatge") ? image : "")
                            .put("total_pages", totalPages));
                }
                return result;
            }
            case "/actualitat/post":
                for (JSONObject topic : objects(data.getJSONArray("actualitat"))) {
                    JSONObject post = find(topic.getJSONArray("posts"), "id", id);
                    if (post != null) {
                        return result.put(copy(post, "id", "post_title", "post_date", "enllac", "post_content",
                                "arxiu"));
                    }
                }
                return null;
            case "/noticies":
                for (JSONObject item : objects(data.getJSONArray("noticies"))) {
                    result.put(copy(item, "ID", "post_title"));
                }
                return result;
            case "/noticia": {
                JSONObject item = find(data.getJSONArray("noticies"), "ID", id);
                return item == null ? null : result.put(copy(item, "ID", "post_title", "post_date", "post_content"));
            }
            case "/placeholder.png":
                return png;
            case "/1.1/statuses/user_timeline.json": {
                List<JSONObject> own = tweets.stream()
                        .filter(t -> t.optString("user").equalsIgnoreCase(params.get("screen_name"))).toList();
                for (JSONObject tweet : page(own, number(params, "page", 1), number(params, "count", 20))) {
                    result.put(status(tweet, image));
                }
                return result;
            }
            case "/1.1/search/tweets.json":
                return search(params, image);
            default:
                return null;
        }
    }

    private JSONObject search(Map<String, String> params, String image) throws Exception {
        String q = params.getOrDefault("q", "");
        String encoded = URLEncoder.encode(q, UTF_8);
        int count = number(params, "count", 15);
        long maxId = params.containsKey("max_id") ? Long.parseLong(params.get("max_id")) : Long.MAX_VALUE;
        // Here q matches only a whole word of the text, split at anything but letters, digits, _,
        // # and @, ignoring case. Twitter's search also takes operators and several terms.
        List<JSONObject> matches = tweets.stream().filter(t -> t.optLong("id") <= maxId
                && Arrays.stream(t.optString("text").split(WORD_SEPARATORS)).anyMatch(q::equalsIgnoreCase)).toList();
        List<JSONObject> shown = page(matches, 1, count);
        JSONArray statuses = new JSONArray();
        for (JSONObject tweet : shown) {
            statuses.put(status(tweet, image));
        }
        long max = shown.isEmpty() ? 0 : shown.get(0).getLong("id");
        JSONObject meta = new JSONObject().put("max_id", max).put("query", encoded).put("count", count);
        // Only next_results is added here; Twitter's search_metadata also carries refresh_url,
        // since_id and completed_in.
        if (matches.size() > shown.size()) {
            long next = shown.get(shown.size() - 1).getLong("id") - 1;
            meta.put("next_results", "?max_id=" + next + "&q=" + encoded + "&count=" + count + "&include_entities=1");
        }
        return new JSONObject().put("statuses", statuses).put("search_metadata", meta);
    }

    /** A tweet in the Twitter API's JSON form, as twitter4j parses it. */
    private JSONObject status(JSONObject tweet, String image) throws Exception {
        JSONObject user = find(data.getJSONArray("users"), "screen_name", tweet.getString("user"));
        long id = tweet.getLong("id");
        long userId = user.getLong("id");
        LocalDateTime created = LocalDateTime.parse(tweet.getString("created_at"), DATE);
        // The status carries only these fields, whereas the Twitter API also sends entities,
        // counts and more user fields.
        return new JSONObject().put("created_at", created.atOffset(ZoneOffset.UTC).format(TWITTER_DATE))
                .put("id", id).put("id_str", String.valueOf(id)).put("text", tweet.getString("text"))
                .put("user", new JSONObject().put("id", userId).put("id_str", String.valueOf(userId))
                        .put("name", user.getString("name")).put("screen_name", user.getString("screen_name"))
                        .put("profile_image_url", image).put("profile_image_url_https", image));
    }

    /** Page {@code page} (1-based) of {@code perPage} items; empty past the end. */
    private static <T> List<T> page(List<T> items, int page, int perPage) {
        int from = (int) Math.min(items.size(), (long) (page - 1) * perPage);
        return items.subList(from, (int) Math.min(items.size(), (long) from + perPage));
    }

    /** A new object with the given keys of {@code from}; absent values become "". */
    private static JSONObject copy(JSONObject from, String... keys) throws Exception {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.optString(key, ""));
        }
        return to;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        return objects(array).stream().filter(o -> o.optString(key).equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static int number(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "";
            params.putIfAbsent(URLDecoder.decode(parts[0], UTF_8), value);
        }
        return params;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource " + name);
            }
            return in.readAllBytes();
        }
    }
}
