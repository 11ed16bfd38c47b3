// The replacement for the app's content server: serves the sample data in content.json (and the
// placeholder pictures in images/) to the app, which reaches it as an HTTP proxy
// (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so the hosts in the app's code stay as
// they are. Requests arrive with absolute URIs; the host comes from the URI, else from the Host
// header.
//
//   http://api.news.example/v1            the content API of main.Vice (JSON Base envelopes)
//     GET /articles/{id|slug}              one article; 404 when unknown
//     GET /videos/{id|slug}                one video; 404 when unknown
//     GET /videos?limit&offset&order       videos; order=publish_date|creation_date (newest first)
//                                          or title (A to Z); no order keeps the file's order
//     GET /topics/{id|slug}                one topic, with counts and related topics; 404 when unknown
//     GET /navigation/{id}/relations?limit&offset
//                                          a navigation sub-item (by its own id) lists its topic's
//                                          articles and videos, newest first: only articles when
//                                          include_videos is false, only videos when
//                                          include_articles is false; topic_id "0" (the /shows
//                                          item) lists every video
//     GET /features?limit&offset           features by position
//     GET /homepage/lede                   the one lede
//     GET /homepage/in_the_news?limit&offset
//                                          in the file's order (the app sorts by position)
//     GET /navigation                      sections in the file's order (the app sorts them)
//     GET /popular?type&limit&offset       by score, highest first; type=video|article filters
//   http://app-cdn.example/news/shared/config.json and /news/shared/sponsorship.json
//   http://images.news.example/NAME.png     the pictures in images/ (a query string is ignored)
//
// Paging: limit (1 or more; absent means all) and offset (0 or more) slice the whole list, while
// total_items and total_pages describe the whole list; an offset past the end gives no items.
// Errors are JSON: 404 for an unknown host, path or id, 400 for a bad parameter, 405 for a
// method other than GET or HEAD.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    static final String API_HOST = "api.news.example";
    static final String API_PREFIX = "/v1";
    static final String CDN_HOST = "app-cdn.example";
    static final String CDN_PREFIX = "/news/shared";
    static final String IMAGES_HOST = "images.news.example";

    private static final Pattern IMAGE_PATH = Pattern.compile("/([A-Za-z0-9_-]+\\.png)");
    private static final Map<String, byte[]> IMAGE_CACHE = new ConcurrentHashMap<>();
    private static final byte[] NO_IMAGE = new byte[0];

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SampleContent content;
    private final HttpServer server;
    private final ExecutorService executor;
    private volatile boolean logRequests;

    private ContentServer(SampleContent content, HttpServer server, ExecutorService executor) {
        this.content = content;
        this.server = server;
        this.executor = executor;
    }

    /** Starts serving on the loopback address; port 0 takes any free port. */
    public static ContentServer start(int port) throws IOException {
        SampleContent content = SampleContent.load();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        ContentServer contentServer = new ContentServer(content, server, executor);
        server.createContext("/", contentServer::handle);
        server.setExecutor(executor);
        server.start();
        return contentServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ContentServer contentServer = start(port);
        contentServer.logRequests = true;
        System.out.println("content server on port " + contentServer.port());
        System.out.flush();
        // The server's dispatcher thread keeps the program running until it is killed.
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A request the server refuses with 400. */
    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        try {
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                reply = error(405, "method " + method + " is not served");
            } else {
                reply = route(hostOf(exchange), uri.getPath() == null ? "" : uri.getPath(), query(uri.getRawQuery()));
            }
        } catch (BadRequest e) {
            reply = error(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, "server error: " + e);
        }
        if (logRequests) {
            System.out.println(reply.status + " " + method + " " + uri);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** From the absolute request URI, else from the Host header; without a port, lower case. */
    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                return "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
        }
        return host.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String rawQuery) throws BadRequest {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(name, value);
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                throw new BadRequest("bad query string: " + rawQuery);
            }
        }
        return params;
    }

    private Reply route(String host, String path, Map<String, String> query) throws BadRequest {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        switch (host) {
            case API_HOST:
                if (path.equals(API_PREFIX) || path.startsWith(API_PREFIX + "/")) {
                    return api(path.substring(API_PREFIX.length()), query);
                }
                return error(404, "no such path: " + path);
            case CDN_HOST:
                if (path.equals(CDN_PREFIX + "/config.json")) {
                    return json(200, content.config);
                }
                if (path.equals(CDN_PREFIX + "/sponsorship.json")) {
                    return json(200, content.sponsorship);
                }
                return error(404, "no such path: " + path);
            case IMAGES_HOST:
                Matcher m = IMAGE_PATH.matcher(path);
                byte[] png = m.matches() ? image(m.group(1)) : null;
                if (png == null) {
                    return error(404, "no such image: " + path);
                }
                return new Reply(200, "image/png", png);
            default:
                return error(404, "unknown host '" + host + "'; this server answers for " + API_HOST + ", "
                        + CDN_HOST + " and " + IMAGES_HOST);
        }
    }

    // ---- the content API ----

    private Reply api(String path, Map<String, String> query) throws BadRequest {
        String[] segments = path.isEmpty() ? new String[0] : path.substring(1).split("/", -1);
        if (segments.length == 1) {
            switch (segments[0]) {
                case "features":
                    return page(content.features, query);
                case "videos":
                    return page(orderedVideos(query.get("order")), query);
                case "navigation":
                    return page(content.navigation, query);
                case "popular":
                    return page(popular(query.get("type")), query);
                default:
                    break;
            }
        } else if (segments.length == 2) {
            switch (segments[0]) {
                case "articles":
                case "videos":
                    String type = segments[0].equals("articles") ? SampleContent.ARTICLE : SampleContent.VIDEO;
                    SampleContent.Item item = content.find(type, segments[1]);
                    return item == null ? error(404, "no " + type + " with id or slug '" + segments[1] + "'")
                            : single(item.json);
                case "topics":
                    SampleContent.TopicEntry topic = content.findTopic(segments[1]);
                    return topic == null ? error(404, "no topic with id or slug '" + segments[1] + "'") : single(topic.full);
                case "homepage":
                    if (segments[1].equals("lede")) {
                        return single(content.lede);
                    }
                    if (segments[1].equals("in_the_news")) {
                        return page(content.inTheNews, query);
                    }
                    break;
                default:
                    break;
            }
        } else if (segments.length == 3 && segments[0].equals("navigation") && segments[2].equals("relations")) {
            SampleContent.NavSubItem subItem = content.navSubItems.get(segments[1]);
            if (subItem == null) {
                return error(404, "no navigation sub-item with id '" + segments[1] + "'");
            }
            return page(relations(subItem), query);
        }
        return error(404, "no such path: " + API_PREFIX + path);
    }

    private List<JsonElement> orderedVideos(String order) throws BadRequest {
        List<SampleContent.Item> videos = new ArrayList<>(content.videos);
        if (order == null || order.isEmpty()) {
            // the file's order
        } else if (order.equals("publish_date")) {
            Collections.sort(videos, SampleContent.NEWEST_FIRST);
        } else if (order.equals("creation_date")) {
            Collections.sort(videos, (a, b) -> Long.compare(b.creationDate, a.creationDate));
        } else if (order.equals("title")) {
            Collections.sort(videos, (a, b) -> a.title.compareToIgnoreCase(b.title));
        } else {
            throw new BadRequest("unknown order '" + order + "' (publish_date, creation_date or title)");
        }
        List<JsonElement> result = new ArrayList<>();
        for (SampleContent.Item video : videos) {
            result.add(video.json);
        }
        return result;
    }

    private List<JsonElement> popular(String type) throws BadRequest {
        if (type != null && !type.isEmpty() && !type.equals(SampleContent.VIDEO) && !type.equals(SampleContent.ARTICLE)) {
            throw new BadRequest("unknown type '" + type + "' (video or article)");
        }
        List<JsonElement> result = new ArrayList<>();
        for (JsonObject p : content.popular) {
            if (type == null || type.isEmpty() || type.equals(p.get("model_type").getAsString())) {
                result.add(p);
            }
        }
        return result;
    }

    private List<JsonElement> relations(SampleContent.NavSubItem subItem) {
        List<SampleContent.Item> items;
        if (subItem.topicId.equals("0")) {
            items = new ArrayList<>(content.videos);
            Collections.sort(items, SampleContent.NEWEST_FIRST);
        } else {
            items = content.itemsOfTopic(subItem.topicId);
        }
        List<JsonElement> result = new ArrayList<>();
        for (SampleContent.Item item : items) {
            if (item.type.equals(SampleContent.ARTICLE) ? !subItem.includeArticles : !subItem.includeVideos) {
                continue;
            }
            JsonObject relation = new JsonObject();
            relation.addProperty("model_id", item.id);
            relation.addProperty("model_type", item.type);
            relation.addProperty("topic_id", subItem.topicId);
            relation.add("model", item.json);
            result.add(relation);
        }
        return result;
    }

    // ---- envelopes ----

    private Reply single(JsonElement item) {
        return json(200, envelope("200", "OK", Collections.singletonList(item), 1, 1));
    }

    private Reply page(List<? extends JsonElement> all, Map<String, String> query) throws BadRequest {
        int total = all.size();
        int limit = intParam(query, "limit", total, 1);
        int offset = intParam(query, "offset", 0, 0);
        int from = Math.min(offset, total);
        int to = (int) Math.min((long) from + limit, total);
        int pages = total == 0 ? 0 : (total + limit - 1) / limit;
        return json(200, envelope("200", "OK", all.subList(from, to), total, pages));
    }

    /** An absent parameter gives the default; a present one must be a whole number of at least min. */
    private static int intParam(Map<String, String> query, String name, int absent, int min) throws BadRequest {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        int n;
        try {
            n = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a whole number, not '" + value + "'");
        }
        if (n < min) {
            throw new BadRequest(name + " must be at least " + min + ", not " + n);
        }
        return n;
    }

    private static JsonObject envelope(String status, String message, List<? extends JsonElement> items,
                                       int totalItems, int totalPages) {
        JsonObject base = new JsonObject();
        base.addProperty("status_code", status);
        base.addProperty("message", message);
        base.add("items", SampleContent.array(items));
        base.addProperty("total_items", totalItems);
        base.addProperty("total_pages", totalPages);
        return base;
    }

    private Reply error(int status, String message) {
        return json(status, envelope(String.valueOf(status), message, Collections.<JsonElement>emptyList(), 0, 0));
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----

    /** The bytes of images/NAME from the class path, or null when there is no such picture. */
    static byte[] image(String name) {
        byte[] png = IMAGE_CACHE.get(name);
        if (png == null) {
            png = NO_IMAGE;
            try (InputStream in = ContentServer.class.getResourceAsStream("images/" + name)) {
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    png = bytes.toByteArray();
                }
            } catch (IOException e) {
                png = NO_IMAGE;
            }
            IMAGE_CACHE.put(name, png);
        }
        return png.length == 0 ? null : png;
    }

    /** {width, height} from the PNG's header, or null when there is no such picture. */
    static int[] pngSize(String name) {
        byte[] png = image(name);
        if (png == null || png.length < 24) {
            return null;
        }
        return new int[] {readInt(png, 16), readInt(png, 20)};
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }
}
