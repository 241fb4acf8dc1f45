// Stand-in for the app's backend, which can't be had: the content API (/kkrapi/*), the user API
// (/kkruserapi/*) and the config files, served from a data folder (stubs/data) and from what clients send.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    private static final Gson GSON = new Gson();
    private static final int OK = 6000;
    private static final int DAILY_VOTES = 5;
    private static final List<String> ACTIONS = List.of("click", "save", "complete");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject p) -> num(str(p, "createTime"))).reversed();

    private interface Handler { Object handle(Request r) throws IOException; }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final Path uploads;
    private final JsonObject catalog;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<JsonObject> products = new ArrayList<>();
    /** projectId -> resourceId -> counts of click, save, complete */
    private final Map<String, Map<String, int[]>> statistics = new HashMap<>();
    /** deviceId + day -> numbers of the products voted for that day */
    private final Map<String, Set<String>> votes = new HashMap<>();
    /** path -> key -> last body received under that key */
    private final Map<String, Map<String, JsonObject>> stored = new HashMap<>();
    private long lastNo = 100000;
    private int uploadCount;

    private BackendServer(int port, File dataDir) throws IOException {
        data = dataDir.toPath().toAbsolutePath().normalize();
        try (Reader in = Files.newBufferedReader(data.resolve("api/catalog.json"))) {
            catalog = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : array("product")) {
            products.add(e.getAsJsonObject().deepCopy());
            lastNo = Math.max(lastNo, num(str(e.getAsJsonObject(), "no")));
        }
        uploads = Files.createTempDirectory("backend-uploads");
        routes.put("GET /kkrapi/language/open/list", r -> list(r, "language"));
        routes.put("GET /kkrapi/businessPackage/open/list", r -> list(r, "businessPackage"));
        routes.put("GET /kkrapi/category/open/list", r -> list(r, "category"));
        routes.put("GET /kkrapi/extensionCategory/open/list", r -> list(r, "extensionCategory"));
        routes.put("GET /kkrapi/extensionBanner/open/list", r -> list(r, "extensionBanner"));
        routes.put("POST /kkrapi/businessPackage/open/recommend", this::recommend);
        routes.put("POST /kkrapi/resourceStatistics/save", this::saveStatistics);
        routes.put("GET /kkrapi/resourceStatistics/queryList", this::queryStatistics);
        routes.put("POST /kkruserapi/userResource/upload", this::upload);
        routes.put("POST /kkruserapi/paintly/uploadResource", this::uploadResource);
        routes.put("GET /kkruserapi/paintly/newestProduct", this::newestProduct);
        routes.put("GET /kkruserapi/paintly/hottestProduct", r -> productList(r, Comparator.comparingInt((JsonObject p) -> -p.get("score").getAsInt()).thenComparing(NEWEST), 30));
        routes.put("GET /kkruserapi/paintly/rewordProduct", r -> productList(r, Comparator.comparingInt((JsonObject p) -> -p.get("score").getAsInt()).thenComparing(NEWEST.reversed()), 100));
        routes.put("GET /kkruserapi/paintly/vote", this::vote);
        routes.put("GET /kkruserapi/paintly/timeCalibration", r -> answer(OK, "success", String.valueOf(System.currentTimeMillis())));
        routes.put("POST /kkruserapi/paintly/saveUserExtInfo", r -> store(r, "deviceId"));
        routes.put("POST /kkruserapi/paintly/saveUnFinishProduct", r -> store(r, "deviceId", "code", "thumbnail"));
        routes.put("POST /kkruserapi/paintly/finishProduct", r -> store(r, "deviceId", "code"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) that answers from dataDir. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer server = new BackendServer(port, dataDir);
        server.http.start();
        return server;
    }

    public String url() {
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What saveUserExtInfo / saveUnFinishProduct / finishProduct hold now, e.g. stored("finishProduct"). */
    public synchronized List<JsonObject> stored(String name) {
        return new ArrayList<>(stored.getOrDefault(name, Map.of()).values());
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, new File("stubs/data"));
        System.out.println(server.url());
    }

    // ---- content API ----

    /** Items of the project (and platform) changed after `timestamp`; the reply's timestamp is the newest change. */
    private Object list(Request r, String key) {
        long since = num(r.query("timestamp"));
        long newest = since;
        JsonArray items = new JsonArray();
        for (JsonElement e : array(key)) {
            JsonObject item = e.getAsJsonObject();
            if (!matches(item, r.query("projectId"), r.query("platform"))) continue;
            long changed = time(str(item, "updateTime"));
            newest = Math.max(newest, changed);
            if (changed > since) items.add(item);
        }
        JsonObject list = new JsonObject();
        list.add(key, items);
        JsonObject records = new JsonObject();
        records.add("data", list);
        records.addProperty("timestamp", String.valueOf(newest));
        return answer(OK, "success", records);
    }

    /** Live packages not in idList, those in the preferred categories first, then by sequence. */
    private Object recommend(Request r) {
        JsonObject body = r.fields();
        Set<String> shown = split(str(body, "idList"));
        Set<String> liked = split(str(body, "preferenceTag"));
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 12;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array("businessPackage")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject snapshot = p.has("packageSnapshot") ? p.getAsJsonObject("packageSnapshot") : new JsonObject();
            if (matches(p, str(body, "projectId"), str(body, "platform")) && num(str(p, "deleted")) == 0
                    && "1".equals(str(p, "status")) && !shown.contains(str(p, "id")) && !"material".equals(str(snapshot, "typeDesc"))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> split(str(p, "categoryIds")).stream().noneMatch(liked::contains))
                .thenComparingLong(p -> -num(str(p, "sequence"))));
        JsonArray list = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(size, found.size()))) {
            // The app reads this entry as BeanRecommendList: times as numbers, nested parts as JSON text.
            JsonObject entry = absolute(p).getAsJsonObject();
            entry.addProperty("createTime", time(str(p, "createTime")));
            entry.addProperty("updateTime", time(str(p, "updateTime")));
            for (String nested : new String[]{"resourceContents", "packageSnapshot"}) {
                if (entry.has(nested)) entry.addProperty(nested, entry.get(nested).toString());
            }
            list.add(entry);
        }
        JsonObject records = new JsonObject();
        records.addProperty("hasNextRecommend", found.size() > size ? 1 : 0);
        records.add("list", list);
        return answer(OK, "success", records);
    }

    private Object saveStatistics(Request r) {
        JsonObject body = r.fields();
        String resource = str(body, "resourceId");
        int action = ACTIONS.indexOf(str(body, "action"));
        if (resource == null || action < 0) throw new IllegalArgumentException("resourceId and action (click, save or complete) are required");
        int[] counts = statistics.computeIfAbsent(String.valueOf(str(body, "projectId")), k -> new LinkedHashMap<>())
                .computeIfAbsent(resource, k -> new int[3]);
        counts[action]++;
        return answer(OK, "success", String.valueOf(counts[action]));
    }

    /** records is the JSON text of {resourceId: {save, complete, click}}, which the app parses itself. */
    private Object queryStatistics(Request r) {
        JsonObject map = new JsonObject();
        statistics.getOrDefault(String.valueOf(r.query("projectId")), Map.of()).forEach((resource, c) -> {
            JsonObject counts = new JsonObject();
            for (int i = 0; i < ACTIONS.size(); i++) counts.addProperty(ACTIONS.get(i), c[i]);
            map.add(resource, counts);
        });
        return answer(OK, "success", map.toString());
    }

    // ---- user API ----

    private Object upload(Request r) throws IOException {
        Part file = r.multipart().get("file");
        if (file == null || file.filename == null) throw new IllegalArgumentException("multipart part \"file\" is required");
        String name = (++uploadCount) + "-" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(name), file.data);
        JsonObject records = new JsonObject();
        records.addProperty("url", url() + "/uploads/" + name);
        return answer(OK, "success", records);
    }

    private Object uploadResource(Request r) {
        JsonObject body = r.fields();
        if (str(body, "thumbnail") == null || str(body, "thumbnail").isEmpty()) throw new IllegalArgumentException("thumbnail is required");
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject product = new JsonObject();
        product.addProperty("thumbnail", str(body, "thumbnail"));
        product.addProperty("uuid", str(body, "uuid"));
        product.addProperty("resourceId", str(body, "resourceId"));
        product.addProperty("no", String.valueOf(++lastNo));
        product.addProperty("createTime", now);
        product.addProperty("publishTime", now);
        product.addProperty("score", 0);
        products.add(product);
        return answer(OK, "success", product);
    }

    /** Newest first; `no` picks one product, `timestamp` continues after the previous page's last item. */
    private Object newestProduct(Request r) {
        String no = r.query("no");
        long before = num(r.query("timestamp"));
        List<JsonObject> page = products.stream()
                .filter(p -> no == null || no.equals(str(p, "no")))
                .filter(p -> before <= 0 || num(str(p, "createTime")) < before)
                .sorted(NEWEST).limit(r.query("pageSize") == null ? 30 : num(r.query("pageSize")))
                .collect(Collectors.toList());
        return products(page, page.isEmpty() ? r.query("timestamp") : str(page.get(page.size() - 1), "createTime"));
    }

    private Object productList(Request r, Comparator<JsonObject> order, int defaultSize) {
        long size = r.query("pageSize") == null ? defaultSize : num(r.query("pageSize"));
        return products(products.stream().sorted(order).limit(size).collect(Collectors.toList()), null);
    }

    private Object products(List<JsonObject> page, String timeStamp) {
        JsonObject records = new JsonObject();
        records.add("list", GSON.toJsonTree(page));
        if (timeStamp != null) records.addProperty("timeStamp", timeStamp);
        return answer(OK, "success", records);
    }

    /** One vote per work and device a day, at most DAILY_VOTES a day; records is the work's new score. */
    private Object vote(Request r) {
        String no = r.query("no");
        JsonObject product = products.stream().filter(p -> str(p, "no").equals(no)).findFirst().orElse(null);
        if (product == null) return answer(6004, "no work with number " + no, null);
        String device = r.header("deviceId") == null ? "" : r.header("deviceId");
        Set<String> today = votes.computeIfAbsent(device + "|" + LocalDate.now(), k -> new LinkedHashSet<>());
        if (today.contains(no)) return answer(6005, "already voted for this work today", null);
        if (today.size() >= DAILY_VOTES) return answer(6006, "votes run out", null);
        today.add(no);
        product.addProperty("score", product.get("score").getAsInt() + 1);
        return answer(OK, "success", product.get("score").getAsString());
    }

    /** Keeps the body under the given key fields (the first one required); a finished work leaves the unfinished list. */
    private Object store(Request r, String... keys) {
        JsonObject body = r.fields();
        if (str(body, keys[0]) == null || str(body, keys[0]).isEmpty()) throw new IllegalArgumentException(keys[0] + " is required");
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String key = Arrays.stream(keys).limit(2).map(k -> String.valueOf(str(body, k))).collect(Collectors.joining("|"));
        stored.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(key, body);
        if (name.equals("finishProduct")) stored.getOrDefault("saveUnFinishProduct", new HashMap<>()).remove(key);
        return answer(OK, "success", body);
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = routes.get(ex.getRequestMethod() + " " + path);
            if (handler == null) {
                if (ex.getRequestMethod().equals("GET") && path.matches("/(files|gp|paintly_gp|uploads)/.+")) file(ex, path);
                else json(ex, 404, answer(404, "no such path " + path, null));
                return;
            }
            Request request = new Request(ex);
            Object result;
            try {
                synchronized (this) {
                    result = absolute(GSON.toJsonTree(handler.handle(request)));
                }
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException | UnsupportedOperationException e) {
                json(ex, 400, answer(4000, String.valueOf(e.getMessage()), null));
                return;
            }
            json(ex, 200, result);
        } catch (RuntimeException e) {
            json(ex, 500, answer(5000, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /** Data files and uploads; a .zip that isn't there is made from the folder of that name. */
    private void file(HttpExchange ex, String path) throws IOException {
        String folder = path.substring(1, path.indexOf('/', 1));
        Path base = folder.equals("uploads") ? uploads : data.resolve(folder);
        Path f = base.resolve(path.substring(folder.length() + 2)).normalize();
        Path dir = Path.of(f.toString().replaceAll("\\.zip$", ""));
        if (f.startsWith(base) && Files.isRegularFile(f)) {
            send(ex, 200, type(f.toString()), Files.readAllBytes(f));
        } else if (f.startsWith(base) && !dir.equals(base) && path.endsWith(".zip") && Files.isDirectory(dir)) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip); Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    out.putNextEntry(new ZipEntry(dir.getFileName() + "/" + dir.relativize(p).toString().replace('\\', '/')));
                    out.write(Files.readAllBytes(p));
                    out.closeEntry();
                }
            }
            send(ex, 200, "application/zip", zip.toByteArray());
        } else {
            json(ex, 404, answer(404, "no such file " + path, null));
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "svg": return "image/svg+xml";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(int code, String msg, Object records) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("records", GSON.toJsonTree(records));
        return o;
    }

    /** A copy with each data-relative path ("files/...") turned into a URL on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), absolute(x.getValue())));
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(url() + "/" + e.getAsString());
        }
        return e;
    }

    private JsonArray array(String key) {
        return catalog.has(key) ? catalog.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean matches(JsonObject item, String project, String platform) {
        String itemPlatform = str(item, "platform");
        return (project == null || project.equals(str(item, "projectId")))
                && (platform == null || itemPlatform == null || itemPlatform.isEmpty() || platform.equalsIgnoreCase(itemPlatform));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(String s) {
        return s == null || s.isBlank() ? 0 : (long) Double.parseDouble(s.trim());
    }

    private static long time(String s) {
        return s == null ? 0 : LocalDateTime.parse(s, TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static Set<String> split(String s) {
        return s == null || s.isBlank() ? Set.of() : Arrays.stream(s.split(",")).map(String::trim).collect(Collectors.toSet());
    }

    private static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static final class Request {
        final String path;
        final byte[] body;
        final Map<String, String> query;
        final HttpExchange ex;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            body = ex.getRequestBody().readAllBytes();
            query = pairs(ex.getRequestURI().getRawQuery());
        }

        String query(String key) {
            return query.get(key);
        }

        String header(String key) {
            return ex.getRequestHeaders().getFirst(key);
        }

        /** The body as JSON, or as form fields when form-encoded. */
        JsonObject fields() {
            String type = String.valueOf(header("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                pairs(text).forEach(o::addProperty);
                return o;
            }
            return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        Map<String, Part> multipart() {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(header("Content-Type")));
            if (!m.find()) throw new IllegalArgumentException("multipart/form-data body expected");
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new HashMap<>();
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = attribute(head, "name");
                if (name != null) parts.put(name, new Part(attribute(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
                at = next;
            }
            return parts;
        }

        private static String attribute(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static Map<String, String> pairs(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}
