// Project's local stand-in for the app's servers: one HTTP server on loopback that answers the
// event API, content API, user API (with its login pages), push registry, legal documents service
// and media files, every answer computed from the records in stubs/server/data.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server. URL layout on one port:
 * <pre>
 *   /event/v1/...    event API (compatibility, sundown, events, agendas, tocs, ...)
 *   /content/v1/...  content API (magazines, articles, editorial media, pre-media, livestream collections, ...)
 *   /user/...        user API (userinfo, favourites, gmc-opt-in, csrf-token) and the login/register/logout pages
 *   /web/...         event web pages (event registration)
 *   /legal/...       legal documents service ({appId}/status, {appId}/packages)
 *   /event/api/v1/registry/device   push registry
 *   /media/...       media files; /thumbor/... resized image URLs
 * </pre>
 * Usage from a test: {@code StandInServer s = StandInServer.start(0); ... s.stop();}
 */
public final class StandInServer {

    /** The port the project's settings asset points at. */
    public static final int DEFAULT_PORT = 8765;
    /** Session cookie name; the settings' sessionCookiePrefix is this name plus "=". */
    public static final String SESSION_COOKIE = "memedia_session";
    /** Data directory, relative to the working directory (Maven runs in the project root). */
    public static volatile Path dataDir = Paths.get("stubs", "server", "data");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private volatile int failStatus;

    private StandInServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Loads the data directory and starts listening on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        Store store = Store.load(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        AtomicInteger n = new AtomicInteger();
        ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, executor, store);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The records every answer is computed from; changes apply to the next request. */
    public Store store() {
        return store;
    }

    /** Makes every answer this status (e.g. 500); 0 switches back to normal answers. */
    public void failWith(int status) {
        this.failStatus = status;
    }

    /** Starts on the port of args[0] (default 8765), optional data directory args[1], and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) {
            dataDir = Paths.get(args[1]);
        }
        StandInServer server = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port()
                + " (event /event/v1, content /content/v1, user /user/, web /web/, legal /legal, media /media)");
        CountDownLatch forever = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        forever.await();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Http.Res res;
        Http.Req req = null;
        try {
            req = new Http.Req(exchange, port());
            int fail = failStatus;
            if (fail != 0) {
                res = Http.Res.error(fail, "failure forced by the test (failWith)");
            } else {
                res = route(req);
            }
        } catch (RuntimeException e) {
            res = Http.Res.error(500, e.toString());
        }
        send(exchange, req, res);
    }

    private Http.Res route(Http.Req req) {
        String path = req.path;
        String service = firstSegment(path);
        String rest = path.length() > service.length() + 1 ? path.substring(service.length() + 1) : "";
        switch (service) {
            case "event":
                if (String.join("/", segments(rest)).startsWith("api/v1/registry")) {
                    return Registry.handle(this, req, rest);
                }
            case "content":
                if (!basicAuthAcceptable(req)) {
                    return Http.Res.error(401, "wrong basic-auth credentials");
                }
                return api(req, "/" + service, rest);
            case "user":
                return UserApi.handle(this, req, rest);
            case "web":
                return UserApi.web(this, req, rest);
            case "legal":
                return Legal.handle(this, req, rest);
            case "media":
                if (!basicAuthAcceptable(req)) {
                    return Http.Res.error(401, "wrong basic-auth credentials");
                }
                return Media.handle(this, req, rest);
            case "thumbor":
                return Media.thumbor(this, req);
            case "":
                return Http.Res.text(200, "Local stand-in for the app's servers. Services: /event/v1 /content/v1 /user/ /web/ /legal /media /thumbor\n");
            default:
                return Http.Res.error(404, "no service at /" + service);
        }
    }

    private static String firstSegment(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        return slash < 0 ? p : p.substring(0, slash);
    }

    private static void send(HttpExchange exchange, Http.Req req, Http.Res res) throws IOException {
        for (Map.Entry<String, List<String>> h : res.headers.entrySet()) {
            for (String v : h.getValue()) {
                exchange.getResponseHeaders().add(h.getKey(), v);
            }
        }
        boolean noBody = res.status == 204 || res.status == 304 || (req != null && "HEAD".equals(req.method));
        exchange.sendResponseHeaders(res.status, noBody ? -1 : (res.body.length == 0 ? -1 : res.body.length));
        if (!noBody && res.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(res.body);
            }
        }
        exchange.close();
    }

    // ------------------------------------------------------------------ sessions and access

    /** The person id of the request's session cookie, or null. */
    String personOf(Http.Req req) {
        String token = req.cookie(SESSION_COOKIE);
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject session = store.get("sessions", token);
        if (session == null) {
            return null;
        }
        String person = Store.relId(session, "person");
        return person != null && store.get("person", person) != null ? person : null;
    }

    static boolean hasPreMediaAccess(Store store, String personId) {
        if (personId == null) {
            return false;
        }
        JsonObject person = store.get("person", personId);
        JsonObject a = Store.attrs(person);
        return person != null && a.has("has_pre_media_access") && a.get("has_pre_media_access").getAsBoolean();
    }

    /** A Basic Authorization header, when sent, must match a stored api-credentials record. */
    private boolean basicAuthAcceptable(Http.Req req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return true;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (String id : store.ids("api-credentials")) {
            JsonObject c = store.get("api-credentials", id);
            if (decoded.equals(Store.attr(c, "user") + ":" + Store.attr(c, "password"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ event and content API

    private Http.Res api(Http.Req req, String prefix, String rest) {
        List<String> seg = segments(rest);
        if (seg.isEmpty() || !"v1".equals(seg.get(0))) {
            return Http.Res.error(404, "the API lives under " + prefix + "/v1/");
        }
        seg = seg.subList(1, seg.size());
        if (seg.isEmpty()) {
            return Http.Res.error(404, "no resource type given");
        }
        String personId = personOf(req);
        JsonApi api = new JsonApi(store, req.origin, prefix, personId);
        String first = seg.get(0);

        if ("pre-media-embargo-confirmation".equals(first) || "pre-media-download".equals(first)) {
            if (!"POST".equals(req.method)) {
                return Http.Res.error(405, first + " takes POST");
            }
            if (seg.size() != 2) {
                return Http.Res.error(404, first + "/{preMediaId}");
            }
            return preMediaWrite(req, personId, first, seg.get(1));
        }
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Http.Res.error(405, req.method + " is not served on " + req.path);
        }
        switch (first) {
            case "compatibility":
                return compatibility(req);
            case "sundown":
                return sundown(req, api);
            case "public-events":
                return conditional(req, api, api.document(publicEvents(), false, JsonApi.includePaths(store, req, "events"), null));
            default:
                break;
        }
        if ("pre-media".equals(first)) {
            if (personId == null) {
                return Http.Res.error(401, "pre-media needs a session");
            }
            if (!hasPreMediaAccess(store, personId)) {
                return Http.Res.error(403, "this account has no pre-media access");
            }
        }
        if (JsonApi.INTERNAL.contains(first)) {
            return Http.Res.error(404, "no resource type " + first);
        }

        if (seg.size() == 1) {
            return list(req, api, personId, first);
        }
        JsonObject record = find(first, seg.get(1));
        if (record == null || !api.visible(record)) {
            if ("attendances".equals(first) && personId == null) {
                return Http.Res.error(401, "attendances need a session");
            }
            return Http.Res.error(404, "no " + first + " with id " + seg.get(1));
        }
        if (seg.size() == 2) {
            return conditional(req, api, api.document(List.of(record), true, JsonApi.includePaths(store, req, first), null));
        }
        JsonObject rendered = api.render(record);
        if (seg.size() == 3) {
            String relName = seg.get(2);
            if (!rendered.getAsJsonObject("relationships").has(relName)) {
                return Http.Res.error(404, first + " has no relationship " + relName);
            }
            List<JsonObject> targets = new ArrayList<>();
            for (JsonObject idf : Store.rel(rendered, relName)) {
                JsonObject t = store.get(Store.str(idf, "type"), Store.str(idf, "id"));
                if (api.visible(t)) {
                    targets.add(t);
                }
            }
            String targetType = targets.isEmpty() ? "" : Store.str(targets.get(0), "type");
            boolean many = JsonApi.toMany(rendered, relName);
            return conditional(req, api, api.document(targets, !many, JsonApi.includePaths(store, req, targetType), null));
        }
        if (seg.size() == 4 && "relationships".equals(seg.get(2))) {
            String relName = seg.get(3);
            JsonObject rels = rendered.getAsJsonObject("relationships");
            if (!rels.has(relName)) {
                return Http.Res.error(404, first + " has no relationship " + relName);
            }
            return Http.Res.json(200, rels.get(relName));
        }
        return Http.Res.error(404, "unknown path " + req.path);
    }

    /** By id, else by the "identifier" or "url-slug" attribute (magazines/home). */
    JsonObject find(String type, String idOrSlug) {
        JsonObject record = store.get(type, idOrSlug);
        if (record != null) {
            return record;
        }
        for (JsonObject r : store.all(type)) {
            if (idOrSlug.equals(Store.attr(r, "identifier")) || idOrSlug.equals(Store.attr(r, "url-slug"))) {
                return r;
            }
        }
        return null;
    }

    private Http.Res list(Http.Req req, JsonApi api, String personId, String type) {
        List<JsonObject> records = new ArrayList<>();
        JsonObject meta = new JsonObject();
        if ("events".equals(type)) {
            // The signed-in list: the caller's events (with an attendance) and the public ones.
            if (personId == null) {
                return Http.Res.error(401, "the events list needs a session; anonymous callers use public-events");
            }
            for (JsonObject e : store.all("events")) {
                if (isPublic(e) || attends(personId, Store.str(e, "id"))) {
                    records.add(e);
                }
            }
        } else if ("attendances".equals(type)) {
            if (personId == null) {
                return Http.Res.error(401, "attendances need a session");
            }
            for (JsonObject a : store.all(type)) {
                if (api.visible(a)) {
                    records.add(a);
                }
            }
        } else {
            for (JsonObject r : store.all(type)) {
                if (api.visible(r)) {
                    records.add(r);
                }
            }
            if ("pre-media".equals(type)) {
                int confirmed = 0;
                for (JsonObject r : records) {
                    if (store.get("pre-media-confirmations", personId + "/" + Store.str(r, "id")) != null) {
                        confirmed++;
                    }
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("total", records.size());
                counts.addProperty("confirmed", confirmed);
                counts.addProperty("unconfirmed", records.size() - confirmed);
                meta.add("pre-media", counts);
                meta.add("preMedia", counts.deepCopy());
            }
        }
        return conditional(req, api, api.document(records, false, JsonApi.includePaths(store, req, type), meta));
    }

    private List<JsonObject> publicEvents() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.all("events")) {
            if (isPublic(e)) {
                out.add(e);
            }
        }
        return out;
    }

    private static boolean isPublic(JsonObject event) {
        JsonObject a = Store.attrs(event);
        return a.has("is-public") && a.get("is-public").getAsBoolean();
    }

    boolean attends(String personId, String eventId) {
        for (JsonObject a : store.all("attendances")) {
            if (eventId.equals(Store.relId(a, "event")) && personId.equals(Store.relId(a, "person"))) {
                return true;
            }
        }
        return false;
    }

    /** Answers 304 when If-Modified-Since is a later second than every record the document shows. */
    private Http.Res conditional(Http.Req req, JsonApi api, JsonObject doc) {
        long lastModified = api.lastModified() / 1000 * 1000;
        String ims = req.header("If-Modified-Since");
        if (ims != null) {
            try {
                long since = httpDate().parse(ims).getTime();
                // Dates are cut to the second, so a change in the same second as the client's date
                // can't be told from one before it: only data last changed in an earlier second is
                // answered 304.
                if (lastModified > 0 && lastModified < since) {
                    return Http.Res.empty(304).header("Last-Modified", httpDate().format(new Date(lastModified)));
                }
            } catch (java.text.ParseException ignored) {
                // An unparseable date is ignored, as HTTP says.
            }
        }
        Http.Res res = Http.Res.json(200, doc);
        if (lastModified > 0) {
            res.header("Last-Modified", httpDate().format(new Date(lastModified)));
        }
        return res;
    }

    static SimpleDateFormat httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private Http.Res compatibility(Http.Req req) {
        String version = req.param("version");
        if (version == null || version.isEmpty()) {
            return Http.Res.error(400, "version is required");
        }
        JsonObject rule = store.get("compatibility", "android");
        if (rule == null) {
            return Http.Res.error(404, "no compatibility rule stored");
        }
        JsonObject a = Store.attrs(rule);
        boolean valid;
        try {
            valid = compareVersions(version, Store.str(a, "minimum-version")) >= 0;
            if (Store.str(a, "maximum-version") != null) {
                valid &= compareVersions(version, Store.str(a, "maximum-version")) <= 0;
            }
        } catch (NumberFormatException e) {
            return Http.Res.error(400, "version must look like 2.0.0");
        }
        if (a.has("blocked-versions")) {
            for (JsonElement b : a.getAsJsonArray("blocked-versions")) {
                if (version.equals(b.getAsString())) {
                    valid = false;
                }
            }
        }
        JsonObject doc = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("valid", valid);
        meta.addProperty("version", version);
        doc.add("meta", meta);
        if (!valid && Store.str(a, "title") != null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("title", Store.str(a, "title"));
            attributes.addProperty("text", Store.str(a, "text"));
            doc.add("attributes", attributes);
        }
        return Http.Res.json(200, doc);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Http.Res sundown(Http.Req req, JsonApi api) {
        String lang = req.param("lang");
        JsonObject notice = lang == null ? null : store.get("sundown-notices", lang);
        if (notice == null) {
            notice = store.get("sundown-notices", "en-US");
        }
        if (notice == null) {
            List<String> ids = store.ids("sundown-notices");
            notice = ids.isEmpty() ? null : store.get("sundown-notices", ids.get(0));
        }
        if (notice == null) {
            return Http.Res.error(404, "no sundown notice stored");
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("type", "sundown-notices");
        doc.addProperty("id", Store.str(notice, "id"));
        JsonObject attributes = api.substituteObject(Store.attrs(notice).deepCopy());
        doc.add("attributes", attributes);
        return Http.Res.json(200, doc);
    }

    private Http.Res preMediaWrite(Http.Req req, String personId, String action, String preMediaId) {
        if (personId == null) {
            return Http.Res.error(401, action + " needs a session");
        }
        if (!hasPreMediaAccess(store, personId)) {
            return Http.Res.error(403, "this account has no pre-media access");
        }
        JsonObject preMedia = store.get("pre-media", preMediaId);
        if (preMedia == null) {
            return Http.Res.error(404, "no pre-media with id " + preMediaId);
        }
        String key = personId + "/" + preMediaId;
        String now = isoNow();
        if ("pre-media-embargo-confirmation".equals(action)) {
            if (store.get("pre-media-confirmations", key) != null) {
                return Http.Res.error(409, "embargo of " + preMediaId + " already confirmed");
            }
            JsonObject c = new JsonObject();
            c.addProperty("type", "pre-media-confirmations");
            c.addProperty("id", key);
            JsonObject a = new JsonObject();
            a.addProperty("confirmed-at", now);
            c.add("attributes", a);
            JsonObject rels = new JsonObject();
            rels.add("person", relData("person", personId));
            rels.add("pre-media", relData("pre-media", preMediaId));
            c.add("relationships", rels);
            store.putObject("pre-media-confirmations", c);
            return Http.Res.empty(204);
        }
        if (store.get("pre-media-confirmations", key) == null) {
            return Http.Res.error(403, "the embargo of " + preMediaId + " is not confirmed yet");
        }
        JsonObject d = store.get("pre-media-downloads", key);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("type", "pre-media-downloads");
            d.addProperty("id", key);
            JsonObject a = new JsonObject();
            a.addProperty("count", 0);
            d.add("attributes", a);
        }
        JsonObject da = Store.attrs(d);
        da.addProperty("count", da.get("count").getAsInt() + 1);
        da.addProperty("last-download-at", now);
        store.putObject("pre-media-downloads", d);
        String articleId = Store.relId(preMedia, "article");
        if (articleId != null) {
            store.update("articles", articleId, article -> {
                JsonObject a = Store.attrs(article);
                long count = a.has("download-count") ? a.get("download-count").getAsLong() : 0;
                a.addProperty("download-count", count + 1);
            });
        }
        return Http.Res.empty(204);
    }

    static JsonObject relData(String type, String id) {
        JsonObject r = new JsonObject();
        r.add("data", Store.identifier(type, id));
        return r;
    }

    static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static List<String> segments(String rest) {
        List<String> out = new ArrayList<>();
        for (String s : rest.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        Arrays.stream(values).forEach(a::add);
        return a;
    }
}
