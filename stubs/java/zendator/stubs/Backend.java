package zendator.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's backend, which can't be had here: one small HTTP(S) server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:443 and :80 for every host of stubs/hosts.
 * A request to a ".php" path runs the action named by one of its parameters (the table ACTIONS),
 * which computes its reply from the request and the data in stubs/data/*.json; what is posted is
 * kept in memory while the server runs. Any other path is a file under stubs/files, served with
 * Content-Length, HEAD and Range.
 */
public class Backend {
    static final Path ROOT = Paths.get(System.getProperty("stubs.dir", "stubs"));
    static final Gson GSON = new Gson();

    /** An action: the reply to a request, a String as it is or any other value as JSON. */
    interface Action {
        Object run(Request request) throws IOException;
    }

    static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    /** Actions of paths that are no ".php" script, answered as they are. */
    static final Map<String, Action> PATHS = new HashMap<>();

    static {
        ACTIONS.put("getFilesize", Backend::fileSize);
        ACTIONS.put("menu", Backend::menu);
        for (String key : new String[]{"booklist", "videolist", "partlist", "topiclist", "Imagelist",
                "audiolist", "taglist", "speakerlist", "category", "Year", "Trainer", "Profession"}) {
            ACTIONS.put(key, request -> list(request, key));
        }
        ACTIONS.put("count", Backend::count);
        ACTIONS.put("totals", Backend::totals);
        for (String key : new String[]{"feedback", "donate"}) {
            ACTIONS.put(key, request -> store(request, key));
        }
        ACTIONS.put("notificationmsg", Backend::notifications);
        ACTIONS.put("newstags", Backend::newsTags);
        ACTIONS.put("newslist", Backend::news);
        ACTIONS.put("MotivList", Backend::motivList);
        ACTIONS.put("insp", request -> Map.of("status", "Success", "Insplist", dated("insp", "insp_cdate")));
        ACTIONS.put("staticsinfo", request -> Map.of("status", "Success",
                "data", List.of(Map.of("Total_Book", String.valueOf(table("books0").size())))));
        Classes.register();
        Payments.register();
        Admin.register();
        Chats.register();
    }

    static class Request {
        String method, path;
        final Map<String, String> params = new LinkedHashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** The files posted in multipart requests, by file name (tests read them). */
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts both listeners; a second call while they run does nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        tables.clear();
        Classes.UPLOADS.clear();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.keystore", "target/stubs/server.p12")))) {
            keyStore.load(in, password);
        }
        // The JDK's own TLS, whatever provider the app's host installs first
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** The rows of stubs/data/NAME.json, read once a run; actions may add to them. */
    public static synchronized List<Map<String, Object>> table(String name) throws IOException {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            Path file = ROOT.resolve("data").resolve(name + ".json");
            rows = Files.exists(file)
                    ? GSON.fromJson(Files.readString(file), new TypeToken<List<Map<String, Object>>>() { }.getType())
                    : new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), request.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Classes.multipart(body, type.substring(type.indexOf("boundary=") + 9), request.params);
            }
            Action byPath = PATHS.get(request.path);
            if (byPath != null) {
                send(exchange, 200, String.valueOf(byPath.run(request)));
                return;
            }
            if (!request.path.endsWith(".php")) {
                serveFile(exchange, request);
                return;
            }
            for (String name : request.params.keySet()) {
                Action action = ACTIONS.get(name);
                if (action != null) {
                    Object reply = action.run(request);
                    send(exchange, 200, reply instanceof String ? (String) reply : GSON.toJson(reply));
                    return;
                }
            }
            send(exchange, 404, "{\"status\":\"Failure\",\"msg\":\"No such action\"}");
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"status\":\"Failure\",\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** The file that a URL or a URL's path names under stubs/files, or null outside it. */
    static Path file(String url) {
        String path = path(url);
        Path root = ROOT.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(root) ? file : null;
    }

    private static void serveFile(HttpExchange exchange, Request request) throws IOException {
        byte[] upload = Classes.UPLOADS.get(request.path);
        if (upload != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, upload.length);
            exchange.getResponseBody().write(upload);
            return;
        }
        Path file = file(request.path);
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"status\":\"Failure\",\"msg\":\"Not found\"}");
            return;
        }
        long length = Files.size(file), from = 0, to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            from = Long.parseLong(bounds[0]);
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(bounds[1]));
            }
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (request.method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r")) {
            in.seek(from);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                out.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    /** getFilesize: the byte length of the file that "filepath" names. */
    static Object fileSize(Request request) throws IOException {
        Path file = file(request.get("filepath"));
        boolean found = file != null && Files.isRegularFile(file);
        return Map.of("status", found ? "Success" : "Failure",
                "result", Map.of("Size", String.valueOf(found ? Files.size(file) : 0)));
    }

    /** menu: the root menu's entries; an entry naming a table ("menu_table") gets its row count. */
    static Object menu(Request request) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> entry : table("menu")) {
            Map<String, Object> row = new LinkedHashMap<>(entry);
            Object counted = row.remove("menu_table");
            if (counted != null) {
                row.put("menu_total", String.valueOf(table((String) counted).size()));
            }
            rows.add(row);
        }
        return Map.of("status", "Success", "menu", rows);
    }

    private static final List<String> LIST_ARGUMENTS = List.of("search", "sort", "asc", "ids", "urls", "urllist",
            "group", "as", "total", "of", "by");

    /**
     * KEY=TABLE: the rows of the table under KEY. Every other argument keeps the rows whose field
     * of that name holds the value (alone or in a comma list, in any case); search keeps those with
     * the text in any field, ids those whose first field is listed, urls those with a link to one
     * of the files posted in urllist; sort orders them largest first by a field, asc smallest first.
     * group=FIELD gives instead each name that field holds (alone or in a comma list), under "as",
     * with its row count under "total"; total=FIELD&of=TABLE&by=FIELD2 adds to each row the count
     * of the rows of TABLE whose FIELD2 holds the row's first field.
     */
    static Object list(Request request, String key) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> ids = List.of(request.get("ids").split(","));
        List<String> files = new ArrayList<>();
        for (String url : request.get("urllist").split(",")) {
            files.add(path(url.replace("'", "").trim()));
        }
        for (Map<String, Object> row : table(request.get(key))) {
            boolean keep = request.get("search").isEmpty() || row.values().stream()
                    .anyMatch(v -> String.valueOf(v).toLowerCase().contains(request.get("search").toLowerCase()));
            keep &= !request.params.containsKey("ids") || ids.contains(String.valueOf(row.values().iterator().next()));
            keep &= request.get("urls").isEmpty() || row.values().stream()
                    .anyMatch(v -> String.valueOf(v).contains("://") && files.contains(path(String.valueOf(v))));
            for (Map.Entry<String, String> argument : request.params.entrySet()) {
                String name = argument.getKey();
                if (!name.equals(key) && !LIST_ARGUMENTS.contains(name)) {
                    keep &= List.of(String.valueOf(row.get(name)).toLowerCase().split("\\s*,\\s*"))
                            .contains(argument.getValue().toLowerCase());
                }
            }
            if (keep) {
                rows.add(row);
            }
        }
        if (!request.get("group").isEmpty()) {
            Map<String, Integer> totals = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map<String, Object> row : rows) {
                for (String name : String.valueOf(row.get(request.get("group"))).split("\\s*,\\s*")) {
                    if (!name.isEmpty() && !name.equals("null")) {
                        totals.merge(name, 1, Integer::sum);
                    }
                }
            }
            rows = new ArrayList<>();
            for (Map.Entry<String, Integer> name : totals.entrySet()) {
                rows.add(Map.of(request.get("as"), name.getKey(), request.get("total"), String.valueOf(name.getValue())));
            }
        }
        if (!request.get("of").isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = new LinkedHashMap<>(rows.get(i));
                String id = String.valueOf(row.values().iterator().next());
                row.put(request.get("total"), String.valueOf(table(request.get("of")).stream()
                        .filter(r -> List.of(String.valueOf(r.get(request.get("by"))).split("\\s*,\\s*")).contains(id)).count()));
                rows.set(i, row);
            }
        }
        String sort = request.get("sort").isEmpty() ? request.get("asc") : request.get("sort");
        if (!sort.isEmpty()) {
            rows.sort((a, b) -> compare(String.valueOf(a.get(sort)), String.valueOf(b.get(sort))));
            if (!request.get("sort").isEmpty()) {
                java.util.Collections.reverse(rows);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", rows.isEmpty() ? "Failure" : "Success");
        reply.put("totalrec", String.valueOf(rows.size()));
        reply.put(key, rows);
        return reply;
    }

    /** The URL's path, without scheme and host, its spaces unescaped. */
    private static String path(String url) {
        return url.replaceFirst("^[a-zA-Z]+://[^/]*", "").replace("%20", " ");
    }

    /** Numbers by value, other text in order. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** count=TABLE[,TABLE...]: adds one to the field of the row whose first field is id. */
    static Object count(Request request) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String name : request.get("count").split(",")) {
            rows.addAll(table(name));
        }
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.values().iterator().next()).equals(request.get("id"))) {
                synchronized (row) {
                    String field = request.get("field");
                    String value = String.valueOf(number(row.get(field)) + 1);
                    row.put(field, value);
                    return Map.of("status", "Success", field, value);
                }
            }
        }
        return Map.of("status", "Failure", "msg", "No such row");
    }

    private static long number(Object value) {
        try {
            return (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The tables whose counts totals=MODULE gives, by the section that holds them. */
    static final Map<String, Map<String, String>> TOTALS = Map.of(
            "0", Map.of("book_details", "books0", "video_details", "videos0", "audio_details", "audios0",
                    "image_details", "images0", "child_Book_details", "books1", "child_video_details", "videos1",
                    "child_Image_details", "images1", "daily_news", "news"),
            "2", Map.of("video_details", "videos2", "image_details", "images2"),
            "3", Map.of("video_details", "videos3"));

    /**
     * totals=MODULE: for each section, the table's rows (Total) and the sums of its views (or a
     * book's downloads: Total_View), shares (Total_Shared) and downloads (Total_download).
     */
    static Object totals(Request request) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (Map.Entry<String, String> section : TOTALS.getOrDefault(request.get("totals"), Map.of()).entrySet()) {
            long views = 0, shares = 0, downloads = 0;
            for (Map<String, Object> row : table(section.getValue())) {
                for (Map.Entry<String, Object> field : row.entrySet()) {
                    String name = field.getKey();
                    long value = number(field.getValue());
                    views += name.endsWith("views") || name.equals("downloads") ? value : 0;
                    shares += name.endsWith("shares") ? value : 0;
                    downloads += name.endsWith("_download") ? value : 0;
                }
            }
            reply.put(section.getKey(), Map.of("Total", String.valueOf(table(section.getValue()).size()),
                    "Total_View", String.valueOf(views), "Total_Shared", String.valueOf(shares),
                    "Total_download", String.valueOf(downloads)));
        }
        return reply;
    }

    /** KEY=0 posted (feedback, donate): the request's fields kept as a row of the table KEY. */
    static Object store(Request request, String key) throws IOException {
        Map<String, Object> row = new LinkedHashMap<>(request.params);
        row.remove(key);
        List<Map<String, Object>> rows = table(key);
        synchronized (rows) {
            rows.add(row);
        }
        return Map.of("status", "success");
    }

    /** The rows of the table, each with the field dated "day" days from today at its "time". */
    private static List<Map<String, Object>> dated(String name, String field) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> message : table(name)) {
            Map<String, Object> row = new LinkedHashMap<>(message);
            row.put(field, java.time.LocalDate.now().plusDays(Long.parseLong((String) row.remove("day"))) + " " + row.remove("time"));
            rows.add(row);
        }
        return rows;
    }

    /** notificationmsg: the messages of data/notifications.json, dated as above, newest first. */
    static Object notifications(Request request) throws IOException {
        List<Map<String, Object>> rows = dated("notifications", "date");
        rows.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
        return Map.of("status", rows.isEmpty() ? "Failure" : "Success", "notification_msg", rows);
    }

    /** The news rows, each dated its news_age days before today. */
    private static List<Map<String, Object>> news() throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> entry : table("news")) {
            Map<String, Object> row = new LinkedHashMap<>(entry);
            row.put("news_date", java.time.LocalDate.now().minusDays(number(row.remove("news_age"))).toString());
            rows.add(row);
        }
        return rows;
    }

    private static List<String> tags(Map<String, Object> row) {
        return List.of(String.valueOf(row.get("news_tag")).toLowerCase().split("\\s*,\\s*"));
    }

    /** newstags: every tag of the news once, as an object keyed by number. */
    static Object newsTags(Request request) throws IOException {
        Map<String, String> tags = new LinkedHashMap<>();
        for (Map<String, Object> row : table("news")) {
            for (String tag : String.valueOf(row.get("news_tag")).split("\\s*,\\s*")) {
                if (!tags.containsValue(tag)) {
                    tags.put(String.valueOf(tags.size() + 1), tag);
                }
            }
        }
        return Map.of("status", "Success", "news", tags);
    }

    /** newslist: the news dated from..to, with the tag, or of the listed ids; the newest first. */
    static Object news(Request request) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> ids = List.of(request.get("ids").split(","));
        for (Map<String, Object> row : news()) {
            String date = String.valueOf(row.get("news_date"));
            boolean keep = !request.params.containsKey("ids") || ids.contains(String.valueOf(row.get("news_id")));
            keep &= request.get("tag").isEmpty() || tags(row).contains(request.get("tag").toLowerCase());
            keep &= request.get("from").isEmpty() || date.compareTo(request.get("from")) >= 0 && date.compareTo(request.get("to")) <= 0;
            if (keep) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("news_date")).compareTo(String.valueOf(a.get("news_date"))));
        return Map.of("status", rows.isEmpty() ? "Failure" : "Success", "news", rows);
    }

    private static final Map<String, String> ORDERS = Map.of("name", "asc=motiv_title", "shares", "sort=motiv_shares",
            "views", "sort=motiv_views", "download", "sort=motiv_download", "new", "sort=motiv_date", "old", "asc=motiv_date");

    /** MotivList=TABLE: a list (as above) in the order named by orderby. */
    static Object motivList(Request request) throws IOException {
        parse(ORDERS.getOrDefault(request.params.remove("orderby"), ""), request.params);
        return list(request, "MotivList");
    }
}
