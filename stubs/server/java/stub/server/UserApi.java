// Project's local stand-in for the app's servers: the user API (userinfo, favourites, opt-in,
// csrf-token), its login/register/logout web pages that set the session cookie, and the event
// registration web page.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class UserApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> EDITABLE = new HashSet<>(Arrays.asList(
            "firstname", "lastname", "company", "title", "gender", "phone", "mobile", "fax"));
    /** The page the login and logout flows end on; the WebView watches for this text in URLs. */
    static final String LANDING = "/user/media.automaker.example/";

    private UserApi() {
    }

    static Http.Res handle(StandInServer s, Http.Req req, String rest) {
        List<String> seg = StandInServer.segments(rest);
        String path = String.join("/", seg);
        switch (path) {
            case "userinfo":
                return userinfo(s, req);
            case "userinfo/favourites":
                return favourites(s, req);
            case "gmc-opt-in":
                return optIn(s, req);
            case "csrf-token":
                return csrf(s, req);
            case "login-user":
                return login(s, req);
            case "register-user":
                return register(s, req);
            case "logout-user":
                return logout(s, req);
            case "media.automaker.example":
                return landing(s, req);
            default:
                return Http.Res.error(404, "no user API path /user/" + path);
        }
    }

    // ------------------------------------------------------------------ JSON API

    private static Http.Res userinfo(StandInServer s, Http.Req req) {
        String personId = s.personOf(req);
        if (personId == null) {
            return Http.Res.error(401, "no session");
        }
        if ("GET".equals(req.method)) {
            return Http.Res.json(200, personDocument(s, req, personId));
        }
        if (!"PATCH".equals(req.method)) {
            return Http.Res.error(405, "userinfo takes GET or PATCH");
        }
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) {
            return Http.Res.error(400, "the body must be a JSON object");
        }
        JsonObject changes = body.getAsJsonObject();
        if (changes.has("data") && changes.get("data").isJsonObject()) {
            changes = changes.getAsJsonObject("data");
        }
        if (changes.has("attributes") && changes.get("attributes").isJsonObject()) {
            changes = changes.getAsJsonObject("attributes");
        }
        if (changes.size() == 0) {
            return Http.Res.error(422, "no attribute to change");
        }
        for (Map.Entry<String, JsonElement> c : changes.entrySet()) {
            if (!EDITABLE.contains(c.getKey())) {
                return Http.Res.error(422, "attribute " + c.getKey() + " cannot be changed; editable: " + EDITABLE);
            }
            if (!c.getValue().isJsonNull() && !(c.getValue().isJsonPrimitive() && c.getValue().getAsJsonPrimitive().isString())) {
                return Http.Res.error(422, "attribute " + c.getKey() + " must be a string or null");
            }
        }
        final JsonObject apply = changes;
        s.store().update("person", personId, person -> {
            for (Map.Entry<String, JsonElement> c : apply.entrySet()) {
                Store.attrs(person).add(c.getKey(), c.getValue().deepCopy());
            }
        });
        return Http.Res.json(200, personDocument(s, req, personId));
    }

    private static Http.Res favourites(StandInServer s, Http.Req req) {
        String personId = s.personOf(req);
        if (personId == null) {
            return Http.Res.error(401, "no session");
        }
        if ("GET".equals(req.method)) {
            JsonObject doc = new JsonObject();
            JsonObject a = Store.attrs(s.store().get("person", personId));
            doc.add("data", a.has("favourites") ? a.get("favourites") : new JsonArray());
            return Http.Res.json(200, doc);
        }
        if (!"PATCH".equals(req.method) && !"PUT".equals(req.method)) {
            return Http.Res.error(405, "favourites take GET or PATCH");
        }
        JsonElement body = req.json();
        if (body == null || !body.isJsonArray()) {
            return Http.Res.error(400, "the body must be a JSON array of favourites");
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                return Http.Res.error(422, "every favourite must be an object");
            }
            JsonObject f = e.getAsJsonObject();
            String id = Store.str(f, "id");
            if (id == null || id.isEmpty() || Store.str(f, "type") == null
                    || !f.has("attributes") || !f.get("attributes").isJsonObject()
                    || !f.getAsJsonObject("attributes").has("addedAt")) {
                return Http.Res.error(422, "a favourite needs id, type and attributes.addedAt: " + f);
            }
            if (!ids.add(id)) {
                return Http.Res.error(422, "favourite " + id + " appears twice");
            }
        }
        final JsonArray list = body.getAsJsonArray();
        s.store().update("person", personId, person -> Store.attrs(person).add("favourites", list.deepCopy()));
        return Http.Res.json(200, personDocument(s, req, personId));
    }

    static JsonObject personDocument(StandInServer s, Http.Req req, String personId) {
        JsonApi api = new JsonApi(s.store(), req.origin, "/user", personId);
        JsonObject person = api.render(s.store().get("person", personId));
        JsonObject a = person.getAsJsonObject("attributes");
        boolean access = StandInServer.hasPreMediaAccess(s.store(), personId);
        a.addProperty("has_pre_media_access", access);
        a.addProperty("pre_media_count", access ? s.store().ids("pre-media").size() : 0);
        if (!a.has("favourites")) {
            a.add("favourites", new JsonArray());
        }
        person.remove("relationships");
        JsonObject doc = new JsonObject();
        doc.add("data", person);
        doc.add("included", new JsonArray());
        return doc;
    }

    private static Http.Res optIn(StandInServer s, Http.Req req) {
        String personId = s.personOf(req);
        if (personId == null) {
            return Http.Res.error(401, "no session");
        }
        Store store = s.store();
        String existing = null;
        for (String id : store.ids("gmc-opt-ins")) {
            if (personId.equals(Store.relId(store.get("gmc-opt-ins", id), "person"))) {
                existing = id;
            }
        }
        switch (req.method) {
            case "GET":
                return Http.Res.text(200, existing == null ? "" : existing);
            case "POST":
                if (existing == null) {
                    existing = "optin-" + token(4);
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "gmc-opt-ins");
                    o.addProperty("id", existing);
                    JsonObject a = new JsonObject();
                    a.addProperty("opted-in-at", StandInServer.isoNow());
                    o.add("attributes", a);
                    JsonObject rels = new JsonObject();
                    rels.add("person", StandInServer.relData("person", personId));
                    o.add("relationships", rels);
                    store.putObject("gmc-opt-ins", o);
                }
                return Http.Res.text(200, existing);
            case "DELETE": {
                String id = req.param("id");
                if (id == null || id.isEmpty()) {
                    return Http.Res.error(400, "id is required");
                }
                JsonObject o = store.get("gmc-opt-ins", id);
                if (o == null || !personId.equals(Store.relId(o, "person"))) {
                    return Http.Res.error(404, "no opt-in " + id + " for this account");
                }
                store.remove("gmc-opt-ins", id);
                JsonObject meta = new JsonObject();
                meta.addProperty("deleted", id);
                JsonObject doc = new JsonObject();
                doc.add("meta", meta);
                return Http.Res.json(200, doc);
            }
            default:
                return Http.Res.error(405, "gmc-opt-in takes GET, POST or DELETE");
        }
    }

    private static Http.Res csrf(StandInServer s, Http.Req req) {
        String token = req.cookie(StandInServer.SESSION_COOKIE);
        if (s.personOf(req) == null) {
            return Http.Res.error(401, "no session");
        }
        return Http.Res.text(200, Store.attr(s.store().get("sessions", token), "csrf-token"));
    }

    // ------------------------------------------------------------------ web pages

    private static Http.Res login(StandInServer s, Http.Req req) {
        if ("GET".equals(req.method)) {
            return Http.Res.html(200, loginPage(null));
        }
        if (!"POST".equals(req.method)) {
            return Http.Res.error(405, "login-user takes GET or POST");
        }
        Map<String, String> form = req.form();
        String email = lower(form.get("email"));
        String password = form.get("password");
        JsonObject account = email == null ? null : s.store().get("accounts", email);
        if (account == null || password == null || !password.equals(Store.attr(account, "password"))) {
            if (wantsJson(req)) {
                return Http.Res.error(401, "email or password is wrong");
            }
            return Http.Res.html(401, loginPage("Email or password is wrong."));
        }
        return startSession(s, req, Store.relId(account, "person"));
    }

    private static Http.Res register(StandInServer s, Http.Req req) {
        if ("GET".equals(req.method)) {
            return Http.Res.html(200, registerPage(null));
        }
        if (!"POST".equals(req.method)) {
            return Http.Res.error(405, "register-user takes GET or POST");
        }
        Map<String, String> form = req.form();
        String email = lower(form.get("email"));
        String password = form.get("password");
        String first = form.get("firstname");
        String last = form.get("lastname");
        if (blank(email) || !email.contains("@") || blank(password) || blank(first) || blank(last)) {
            String msg = "Email, password, first name and last name are required.";
            return wantsJson(req) ? Http.Res.error(422, msg) : Http.Res.html(422, registerPage(msg));
        }
        Store store = s.store();
        if (store.get("accounts", email) != null) {
            String msg = "An account with this email exists already.";
            return wantsJson(req) ? Http.Res.error(409, msg) : Http.Res.html(409, registerPage(msg));
        }
        int n = store.ids("person").size() + 1;
        while (store.get("person", "person-" + n) != null) {
            n++;
        }
        String personId = "person-" + n;
        JsonObject person = new JsonObject();
        person.addProperty("type", "person");
        person.addProperty("id", personId);
        JsonObject a = new JsonObject();
        a.addProperty("person_id", "P-" + (1000 + n));
        a.addProperty("ciam_uid", "ciam-" + token(4));
        a.addProperty("ciam_email", email);
        a.addProperty("firstname", first);
        a.addProperty("lastname", last);
        a.addProperty("company", form.getOrDefault("company", ""));
        a.addProperty("is_erm_user", false);
        a.addProperty("has_pre_media_access", false);
        a.add("favourites", new JsonArray());
        person.add("attributes", a);
        store.putObject("person", person);
        JsonObject account = new JsonObject();
        account.addProperty("type", "accounts");
        account.addProperty("id", email);
        JsonObject aa = new JsonObject();
        aa.addProperty("password", password);
        account.add("attributes", aa);
        JsonObject rels = new JsonObject();
        rels.add("person", StandInServer.relData("person", personId));
        account.add("relationships", rels);
        store.putObject("accounts", account);
        return startSession(s, req, personId);
    }

    private static Http.Res startSession(StandInServer s, Http.Req req, String personId) {
        String token = token(16);
        JsonObject session = new JsonObject();
        session.addProperty("type", "sessions");
        session.addProperty("id", token);
        JsonObject a = new JsonObject();
        a.addProperty("created-at", StandInServer.isoNow());
        a.addProperty("csrf-token", token(16));
        session.add("attributes", a);
        JsonObject rels = new JsonObject();
        rels.add("person", StandInServer.relData("person", personId));
        session.add("relationships", rels);
        s.store().putObject("sessions", session);
        String cookie = StandInServer.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly";
        if (wantsJson(req)) {
            JsonObject meta = new JsonObject();
            meta.addProperty("session", token);
            meta.addProperty("person", personId);
            JsonObject doc = new JsonObject();
            doc.add("meta", meta);
            return Http.Res.json(200, doc).header("Set-Cookie", cookie);
        }
        return Http.Res.redirect(302, req.origin + LANDING + "?action=login").header("Set-Cookie", cookie);
    }

    private static Http.Res logout(StandInServer s, Http.Req req) {
        String token = req.cookie(StandInServer.SESSION_COOKIE);
        if (token != null && !token.isEmpty()) {
            s.store().remove("sessions", token);
        }
        String expired = StandInServer.SESSION_COOKIE + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT";
        if (wantsJson(req)) {
            return Http.Res.empty(204).header("Set-Cookie", expired);
        }
        return Http.Res.redirect(302, req.origin + LANDING + "?action=logout").header("Set-Cookie", expired);
    }

    private static Http.Res landing(StandInServer s, Http.Req req) {
        String action = req.param("action");
        String personId = s.personOf(req);
        String text;
        if ("logout".equals(action) || personId == null) {
            text = "You are signed out.";
        } else {
            JsonObject a = Store.attrs(s.store().get("person", personId));
            text = "You are signed in as " + Http.escapeHtml(Store.str(a, "firstname") + " " + Store.str(a, "lastname")) + ".";
        }
        return Http.Res.html(200, page("Press media", "<p>" + text + "</p>"));
    }

    // ------------------------------------------------------------------ event registration page

    static Http.Res web(StandInServer s, Http.Req req, String rest) {
        List<String> seg = StandInServer.segments(rest);
        if (seg.size() < 2 || !"event-registration".equals(seg.get(0))) {
            return Http.Res.html(404, page("Not found", "<p>No page at " + Http.escapeHtml(req.path) + "</p>"));
        }
        String regId = seg.get(1);
        Store store = s.store();
        JsonObject reg = store.get("event-registrations", regId);
        JsonObject event = reg == null ? null : store.get("events", Store.relId(reg, "event"));
        if (event == null) {
            return Http.Res.html(404, page("Not found", "<p>No event registration " + Http.escapeHtml(regId) + "</p>"));
        }
        String personId = s.personOf(req);
        if (personId == null) {
            return Http.Res.html(401, page("Sign in", "<p>Please <a href=\"" + req.origin
                    + "/user/login-user\">sign in</a> to register for this event.</p>"));
        }
        String attendanceId = null;
        for (String id : store.ids("attendances")) {
            JsonObject a = store.get("attendances", id);
            if (Store.str(event, "id").equals(Store.relId(a, "event")) && personId.equals(Store.relId(a, "person"))) {
                attendanceId = id;
            }
        }
        if (attendanceId == null) {
            return Http.Res.html(403, page("No invitation", "<p>This account has no invitation to "
                    + Http.escapeHtml(Store.attr(event, "title")) + ".</p>"));
        }
        String lang = req.param("lang") == null ? "en-US" : req.param("lang");
        if ("POST".equals(req.method)) {
            String action = req.form().get("action");
            final String status;
            if ("confirm".equals(action)) {
                status = "confirmed";
            } else if ("cancel".equals(action)) {
                status = "cancelled";
            } else {
                return Http.Res.html(400, page("Registration", "<p>Unknown action.</p>"));
            }
            store.update("attendances", attendanceId, a -> Store.attrs(a).addProperty("status", status));
            return Http.Res.redirect(303, req.origin + "/web/event-registration/" + regId + "/android?lang=" + lang);
        }
        if (!"GET".equals(req.method)) {
            return Http.Res.html(405, page("Registration", "<p>Method not allowed.</p>"));
        }
        JsonObject attendance = store.get("attendances", attendanceId);
        String body = "<h1>" + Http.escapeHtml(Store.attr(event, "title")) + "</h1>"
                + "<p>" + Http.escapeHtml(Store.attr(event, "start-date")) + " to " + Http.escapeHtml(Store.attr(event, "end-date")) + "</p>"
                + "<p>Your registration: <b id=\"status\">" + Http.escapeHtml(Store.attr(attendance, "status")) + "</b></p>"
                + "<form method=\"post\" action=\"" + req.origin + "/web/event-registration/" + regId + "?lang=" + lang + "\">"
                + "<button name=\"action\" value=\"confirm\">Confirm participation</button> "
                + "<button name=\"action\" value=\"cancel\">Decline</button></form>";
        return Http.Res.html(200, page("Event registration", body));
    }

    // ------------------------------------------------------------------ helpers

    private static String loginPage(String error) {
        return page("Sign in", (error == null ? "" : "<p class=\"error\">" + Http.escapeHtml(error) + "</p>")
                + "<form method=\"post\" action=\"login-user\">"
                + "<label>Email <input name=\"email\" type=\"email\"></label><br>"
                + "<label>Password <input name=\"password\" type=\"password\"></label><br>"
                + "<button type=\"submit\">Sign in</button></form>"
                + "<p><a href=\"register-user\">Create an account</a></p>");
    }

    private static String registerPage(String error) {
        return page("Create an account", (error == null ? "" : "<p class=\"error\">" + Http.escapeHtml(error) + "</p>")
                + "<form method=\"post\" action=\"register-user\">"
                + "<label>First name <input name=\"firstname\"></label><br>"
                + "<label>Last name <input name=\"lastname\"></label><br>"
                + "<label>Company <input name=\"company\"></label><br>"
                + "<label>Email <input name=\"email\" type=\"email\"></label><br>"
                + "<label>Password <input name=\"password\" type=\"password\"></label><br>"
                + "<button type=\"submit\">Register</button></form>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.escapeHtml(title)
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body><h2>"
                + Http.escapeHtml(title) + "</h2>" + body + "</body></html>";
    }

    private static boolean wantsJson(Http.Req req) {
        String accept = req.header("Accept");
        return accept != null && accept.toLowerCase(Locale.ROOT).contains("application/json");
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
