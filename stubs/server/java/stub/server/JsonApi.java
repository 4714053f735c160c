// Project's local stand-in for the app's servers: builds JSON:API documents from the store
// (resources, computed relationships, dotted include paths, relationship links).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders store records for one request. The rendering adds what a server computes: the
 * caller's own attendances on events, the caller's embargo confirmations on pre-media, the
 * relationship links, the "{server}" origin in URLs, and the camelCase twin of the attribute keys
 * that the app's Attribute class reads without an annotation (their key depends on the Gson naming
 * policy of the request: dashed on the event requests, identity on the content requests).
 */
final class JsonApi {

    /** Types that are server state, never served as resources. */
    static final Set<String> INTERNAL = new HashSet<>(Arrays.asList(
            "accounts", "sessions", "gmc-opt-ins", "devices", "registry-clients", "legal-apps",
            "legal-documents", "compatibility", "sundown-notices", "api-credentials",
            "pre-media-confirmations", "pre-media-downloads", "person"));

    /** Attribute keys without @SerializedName in app.network.model.Attribute: sent in both spellings. */
    static final Map<String, String> ATTRIBUTE_TWINS = new LinkedHashMap<>();
    /** Same for relationship keys of app.network.model.Relationships. */
    static final Map<String, String> RELATIONSHIP_TWINS = new LinkedHashMap<>();

    static {
        for (String k : new String[]{"mime-type", "filetype-name", "sub-title", "location-type",
                "agenda-item-type", "event-type", "mpc-deadline", "mpc-deadline-photo", "command-shortcut",
                "feed-type", "origin-id", "time-label", "time-start", "time-end", "time-type",
                "warning-text", "warning-visibility"}) {
            ATTRIBUTE_TWINS.put(k, camel(k));
        }
        RELATIONSHIP_TWINS.put("header-image", "headerImage");
    }

    private final Store store;
    private final String origin;
    private final String prefix;
    private final String personId;
    private final Map<String, JsonObject> rendered = new HashMap<>();
    private long lastModified;

    JsonApi(Store store, String origin, String prefix, String personId) {
        this.store = store;
        this.origin = origin;
        this.prefix = prefix;
        this.personId = personId;
    }

    long lastModified() {
        return lastModified;
    }

    /** Whether the caller may see this record through the resource API. */
    boolean visible(JsonObject record) {
        if (record == null) {
            return false;
        }
        String type = Store.str(record, "type");
        if (INTERNAL.contains(type)) {
            return false;
        }
        if ("attendances".equals(type)) {
            return personId != null && personId.equals(Store.relId(record, "person"));
        }
        if ("pre-media".equals(type)) {
            return StandInServer.hasPreMediaAccess(store, personId);
        }
        return true;
    }

    /** A stored record as the client receives it. */
    JsonObject render(JsonObject record) {
        return render(record, true);
    }

    private JsonObject render(JsonObject record, boolean embed) {
        String type = Store.str(record, "type");
        String id = Store.str(record, "id");
        String key = type + '\u0000' + id;
        if (embed && rendered.containsKey(key)) {
            return rendered.get(key);
        }
        lastModified = Math.max(lastModified, store.modifiedAt(type, id));

        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("id", id);

        JsonObject attributes = substitute(Store.attrs(record).deepCopy()).getAsJsonObject();
        computeAttributes(type, id, attributes);
        for (Map.Entry<String, String> twin : ATTRIBUTE_TWINS.entrySet()) {
            if (attributes.has(twin.getKey()) && !attributes.has(twin.getValue())) {
                attributes.add(twin.getValue(), attributes.get(twin.getKey()).deepCopy());
            }
        }
        out.add("attributes", attributes);

        JsonObject relationships = record.has("relationships") && record.get("relationships").isJsonObject()
                ? substitute(record.getAsJsonObject("relationships").deepCopy()).getAsJsonObject()
                : new JsonObject();
        computeRelationships(type, id, relationships);
        JsonObject config = store.config("server");
        List<String> embedded = new ArrayList<>();
        if (embed && config.has("embed") && config.getAsJsonObject("embed").has(type)) {
            for (JsonElement e : config.getAsJsonObject("embed").getAsJsonArray(type)) {
                embedded.add(e.getAsString());
            }
        }
        JsonObject relsOut = new JsonObject();
        for (Map.Entry<String, JsonElement> rel : relationships.entrySet()) {
            JsonObject r = rel.getValue().isJsonObject() ? rel.getValue().getAsJsonObject() : new JsonObject();
            if (!r.has("data")) {
                r.add("data", JsonNull.INSTANCE);
            }
            if (!r.has("links")) {
                JsonObject links = new JsonObject();
                String base = origin + prefix + "/v1/" + type + "/" + id;
                links.addProperty("self", base + "/relationships/" + rel.getKey());
                links.addProperty("related", base + "/" + rel.getKey());
                r.add("links", links);
            }
            if (embedded.contains(rel.getKey())) {
                // The app reads these as full resources (LivestreamRelationship), not identifiers.
                JsonArray full = new JsonArray();
                for (JsonObject idf : Store.rel(withRels(relationships), rel.getKey())) {
                    JsonObject target = store.get(Store.str(idf, "type"), Store.str(idf, "id"));
                    if (visible(target)) {
                        full.add(render(target, false));
                    }
                }
                r.add("data", full);
            }
            relsOut.add(rel.getKey(), r);
            String twin = RELATIONSHIP_TWINS.get(rel.getKey());
            if (twin != null && !relationships.has(twin)) {
                relsOut.add(twin, r.deepCopy());
            }
        }
        out.add("relationships", relsOut);
        if (embed) {
            rendered.put(key, out);
        }
        return out;
    }

    private static JsonObject withRels(JsonObject relationships) {
        JsonObject o = new JsonObject();
        o.add("relationships", relationships);
        return o;
    }

    private void computeAttributes(String type, String id, JsonObject attributes) {
        if ("pre-media".equals(type)) {
            boolean confirmed = false;
            if (personId != null) {
                JsonObject c = store.get("pre-media-confirmations", personId + "/" + id);
                if (c != null) {
                    confirmed = true;
                    lastModified = Math.max(lastModified, store.modifiedAt("pre-media-confirmations", personId + "/" + id));
                }
            }
            attributes.addProperty("confirmed-embargo", confirmed);
        }
    }

    private void computeRelationships(String type, String id, JsonObject relationships) {
        if ("events".equals(type)) {
            // Each caller sees only their own attendances of the event.
            JsonArray mine = new JsonArray();
            if (personId != null) {
                for (JsonObject a : store.all("attendances")) {
                    if (id.equals(Store.relId(a, "event")) && personId.equals(Store.relId(a, "person"))) {
                        mine.add(Store.identifier("attendances", Store.str(a, "id")));
                        lastModified = Math.max(lastModified, store.modifiedAt("attendances", Store.str(a, "id")));
                    }
                }
            }
            // Left out when the caller has none: the app drops an empty to-many list to null data
            // and reads an event's attendances without a null check.
            if (mine.size() > 0) {
                JsonObject rel = new JsonObject();
                rel.add("data", mine);
                relationships.add("attendances", rel);
            }
        }
    }

    /** Replaces "{server}" in every string with the origin the client used. */
    private JsonElement substitute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            return s.contains("{server}") ? new JsonPrimitive(s.replace("{server}", origin)) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, substitute(a.get(i)));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                m.setValue(substitute(m.getValue()));
            }
            return o;
        }
        return e;
    }

    JsonObject substituteObject(JsonObject o) {
        return substitute(o).getAsJsonObject();
    }

    String substitute(String s) {
        return s == null ? null : s.replace("{server}", origin);
    }

    /** Resources a rendered resource points to through one relationship (visible ones only). */
    List<JsonObject> related(JsonObject renderedResource, String relationship) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject idf : Store.rel(renderedResource, relationship)) {
            JsonObject target = store.get(Store.str(idf, "type"), Store.str(idf, "id"));
            if (visible(target)) {
                out.add(render(target));
            }
        }
        return out;
    }

    /** Whether the relationship is to-many (an array) on this resource. */
    static boolean toMany(JsonObject renderedResource, String relationship) {
        if (!renderedResource.has("relationships")) {
            return false;
        }
        JsonObject rels = renderedResource.getAsJsonObject("relationships");
        if (!rels.has(relationship) || !rels.get(relationship).isJsonObject()) {
            return false;
        }
        JsonElement data = rels.getAsJsonObject(relationship).get("data");
        return data != null && data.isJsonArray();
    }

    /**
     * A document. primaryRecords are store records (already checked for visibility); single
     * gives "data": {..} (or null when the list is empty), otherwise "data": [..].
     */
    JsonObject document(List<JsonObject> primaryRecords, boolean single, List<String> includePaths, JsonObject meta) {
        List<JsonObject> primary = new ArrayList<>();
        for (JsonObject r : primaryRecords) {
            primary.add(render(r));
        }
        JsonObject doc = new JsonObject();
        if (single) {
            doc.add("data", primary.isEmpty() ? JsonNull.INSTANCE : primary.get(0));
        } else {
            doc.add("data", Store.array(primary));
        }
        doc.add("included", Store.array(include(primary, includePaths)));
        JsonObject m = meta == null ? new JsonObject() : meta;
        if (!single && !m.has("count")) {
            m.addProperty("count", primary.size());
        }
        if (m.size() > 0) {
            doc.add("meta", m);
        }
        return doc;
    }

    /** Resolves dotted include paths (JSON:API style) from the primary resources. */
    List<JsonObject> include(List<JsonObject> primary, List<String> includePaths) {
        List<JsonObject> included = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject p : primary) {
            seen.add(Store.str(p, "type") + '\u0000' + Store.str(p, "id"));
        }
        for (String path : includePaths) {
            if (path == null || path.trim().isEmpty()) {
                continue;
            }
            List<JsonObject> current = primary;
            for (String segment : path.trim().split("\\.")) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject r : current) {
                    for (JsonObject target : related(r, segment)) {
                        next.add(target);
                        String key = Store.str(target, "type") + '\u0000' + Store.str(target, "id");
                        if (seen.add(key)) {
                            included.add(target);
                        }
                    }
                }
                current = next;
            }
        }
        return included;
    }

    /** include= of the request, else the type's default include list from the data's server config. */
    static List<String> includePaths(Store store, Http.Req req, String type) {
        List<String> out = new ArrayList<>();
        String param = req.param("include");
        if (param == null) {
            JsonObject defaults = store.config("server");
            if (defaults.has("defaultIncludes") && defaults.getAsJsonObject("defaultIncludes").has(type)) {
                param = defaults.getAsJsonObject("defaultIncludes").get(type).getAsString();
            }
        }
        if (param != null) {
            for (String p : param.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    static String camel(String dashed) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : dashed.toCharArray()) {
            if (c == '-') {
                up = true;
            } else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }
}
