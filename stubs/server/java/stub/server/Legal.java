// Project's local stand-in for the app's servers: the legal documents service (status with
// revision, legal info packages per language, single documents), computed from the stored
// legal-apps and legal-documents records.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Legal {

    /** The seven documents of a package, in the order LegalInfoPackage takes them. */
    static final List<String> TYPES = Arrays.asList("INFORMATION_ABOUT", "APP_DESCRIPTION", "TERMS_OF_USE",
            "DATA_PROTECTION_NOTICE", "FOSS_INFORMATION", "THIRD_PARTY_CONTENT", "LEGAL_NOTICE");

    private Legal() {
    }

    static Http.Res handle(StandInServer s, Http.Req req, String rest) {
        List<String> seg = StandInServer.segments(rest);
        // The service's original URL shape (.../ldsso/delivery/rest/{appId}/...) is accepted too.
        if (seg.size() >= 3 && seg.get(0).equals("ldsso") && seg.get(1).equals("delivery") && seg.get(2).equals("rest")) {
            seg = seg.subList(3, seg.size());
        }
        if (!"GET".equals(req.method)) {
            return Http.Res.error(405, "the legal service answers GET only");
        }
        if (seg.size() < 2) {
            return Http.Res.error(404, "use /legal/{appId}/status or /legal/{appId}/packages");
        }
        JsonObject app = s.store().get("legal-apps", seg.get(0));
        if (app == null) {
            return Http.Res.error(404, "unknown app identifier " + seg.get(0));
        }
        String what = seg.get(1);
        if ("status".equals(what) && seg.size() == 2) {
            return status(req, app);
        }
        if ("packages".equals(what) && seg.size() == 2) {
            return packages(s, req, app);
        }
        if ("packages".equals(what) && seg.size() == 4) {
            JsonObject doc = document(s, Store.str(app, "id"), seg.get(2), seg.get(3).toUpperCase());
            if (doc == null) {
                return Http.Res.error(404, "no " + seg.get(3) + " in " + seg.get(2));
            }
            return Http.Res.html(200, UserApi.page(Store.attr(doc, "title"), Store.attr(doc, "html")));
        }
        return Http.Res.error(404, "unknown legal path " + req.path);
    }

    private static Http.Res status(Http.Req req, JsonObject app) {
        String r = req.param("revision");
        int known;
        try {
            known = Integer.parseInt(r);
        } catch (NumberFormatException | NullPointerException e) {
            return Http.Res.error(400, "revision must be a number");
        }
        if (known < 0) {
            return Http.Res.error(400, "revision must not be negative");
        }
        JsonObject a = Store.attrs(app);
        int revision = a.get("revision").getAsInt();
        boolean consent = a.has("consent-needed") && a.get("consent-needed").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("revision", revision);
        // Consent is asked for only from a client that has not seen this revision yet.
        out.addProperty("consentNeeded", consent && known < revision);
        return Http.Res.json(200, out);
    }

    private static Http.Res packages(StandInServer s, Http.Req req, JsonObject app) {
        JsonObject a = Store.attrs(app);
        List<String> wanted = new ArrayList<>();
        for (String l : req.params("language")) {
            wanted.add(l);
        }
        for (String list : req.params("languages")) {
            for (String l : list.split(",")) {
                if (!l.trim().isEmpty()) {
                    wanted.add(l.trim());
                }
            }
        }
        if (wanted.isEmpty() && a.has("languages")) {
            for (JsonElement l : a.getAsJsonArray("languages")) {
                wanted.add(l.getAsString());
            }
        }
        JsonArray packages = new JsonArray();
        for (String language : wanted) {
            JsonObject documents = new JsonObject();
            boolean complete = true;
            for (String type : TYPES) {
                JsonObject doc = document(s, Store.str(app, "id"), language, type);
                if (doc == null) {
                    complete = false;
                    break;
                }
                JsonObject d = new JsonObject();
                d.addProperty("title", Store.attr(doc, "title"));
                d.addProperty("html", Store.attr(doc, "html"));
                d.addProperty("lastModifiedAt", Store.attr(doc, "last-modified"));
                documents.add(type, d);
            }
            if (complete) {
                JsonObject p = new JsonObject();
                p.addProperty("language", language);
                p.add("documents", documents);
                packages.add(p);
            }
        }
        if (packages.size() == 0) {
            return Http.Res.error(404, "no complete legal package for languages " + wanted);
        }
        JsonObject out = new JsonObject();
        out.addProperty("appId", Store.str(app, "id"));
        out.addProperty("revision", a.get("revision").getAsInt());
        out.addProperty("consentNeeded", a.has("consent-needed") && a.get("consent-needed").getAsBoolean());
        out.add("packages", packages);
        return Http.Res.json(200, out);
    }

    /** The app's own version of a document, else the shared one. */
    private static JsonObject document(StandInServer s, String appId, String language, String type) {
        JsonObject shared = null;
        for (String id : s.store().ids("legal-documents")) {
            JsonObject d = s.store().get("legal-documents", id);
            if (language.equalsIgnoreCase(Store.attr(d, "language")) && type.equals(Store.attr(d, "legal-type"))) {
                String app = Store.attr(d, "app");
                if (appId.equals(app)) {
                    return d;
                }
                if (app == null) {
                    shared = d;
                }
            }
        }
        return shared;
    }
}
