// Project's local stand-in for the app's servers (event, content, user, push registry, legal
// documents, media): the in-memory record store every answer of StandInServer is computed from.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * Records keyed by type and id, in the JSON:API resource shape
 * {@code {"type","id","attributes":{..},"relationships":{name:{"data":..}}}}. Loaded from the JSON
 * files of the data directory at start; writes change memory only, never the files.
 * Every method hands out and takes copies, so a caller never shares an object with the server.
 */
public final class Store {

    private final Map<String, LinkedHashMap<String, JsonObject>> records = new LinkedHashMap<>();
    private final Map<String, Long> modified = new HashMap<>();
    private final Map<String, JsonObject> config = new LinkedHashMap<>();

    Store() {
    }

    /** Loads every *.json file of dir (sorted by name); each holds {"resources":[..]} and optionally {"config":{..}}. */
    static Store load(Path dir) throws IOException {
        Store store = new Store();
        if (!Files.isDirectory(dir)) {
            throw new IOException("stand-in data directory not found: " + dir.toAbsolutePath());
        }
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : stream) {
                files.add(p);
            }
        }
        Collections.sort(files);
        for (Path file : files) {
            JsonElement root;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader);
            } catch (RuntimeException e) {
                throw new IOException("cannot parse " + file + ": " + e.getMessage(), e);
            }
            if (!root.isJsonObject()) {
                throw new IOException(file + ": top level must be an object");
            }
            JsonObject obj = root.getAsJsonObject();
            if (obj.has("resources")) {
                for (JsonElement e : obj.getAsJsonArray("resources")) {
                    if (!e.isJsonObject()) {
                        throw new IOException(file + ": every resource must be an object");
                    }
                    store.putObject(null, e.getAsJsonObject().deepCopy());
                }
            }
            if (obj.has("config")) {
                for (Map.Entry<String, JsonElement> c : obj.getAsJsonObject("config").entrySet()) {
                    store.config.put(c.getKey(), c.getValue().getAsJsonObject());
                }
            }
        }
        return store;
    }

    // ---------------------------------------------------------------- API for tests

    /**
     * Adds or replaces one record. json is a resource object with "id" (and "type", which must
     * equal type when both are given).
     */
    public void put(String type, String json) {
        JsonElement e = JsonParser.parseString(json);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("a record must be a JSON object");
        }
        putObject(type, e.getAsJsonObject());
    }

    /** Adds or replaces one record; the type is read from the JSON. */
    public void put(String json) {
        put(null, json);
    }

    /** Removes a record; true when it existed. */
    public synchronized boolean remove(String type, String id) {
        LinkedHashMap<String, JsonObject> byId = records.get(type);
        boolean removed = byId != null && byId.remove(id) != null;
        if (removed) {
            modified.remove(key(type, id));
        }
        return removed;
    }

    /** A copy of the record, or null. */
    public synchronized JsonObject get(String type, String id) {
        LinkedHashMap<String, JsonObject> byId = records.get(type);
        JsonObject o = byId == null ? null : byId.get(id);
        return o == null ? null : o.deepCopy();
    }

    /** The record as JSON text, or null. */
    public String getJson(String type, String id) {
        JsonObject o = get(type, id);
        return o == null ? null : o.toString();
    }

    /** Ids of a type, in insertion order. */
    public synchronized List<String> ids(String type) {
        LinkedHashMap<String, JsonObject> byId = records.get(type);
        return byId == null ? new ArrayList<>() : new ArrayList<>(byId.keySet());
    }

    /** Every type that has at least one record. */
    public synchronized Set<String> types() {
        Set<String> out = new TreeSet<>();
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> e : records.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- server side

    synchronized void putObject(String type, JsonObject o) {
        String t = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : null;
        if (type != null && t != null && !type.equals(t)) {
            throw new IllegalArgumentException("type " + t + " in JSON does not match " + type);
        }
        if (t == null) {
            t = type;
        }
        if (t == null || t.isEmpty()) {
            throw new IllegalArgumentException("record without type: " + o);
        }
        if (!o.has("id") || o.get("id").isJsonNull() || o.get("id").getAsString().isEmpty()) {
            throw new IllegalArgumentException("record without id: " + o);
        }
        JsonObject copy = o.deepCopy();
        copy.addProperty("type", t);
        copy.addProperty("id", copy.get("id").getAsString());
        if (!copy.has("attributes") || !copy.get("attributes").isJsonObject()) {
            copy.add("attributes", new JsonObject());
        }
        records.computeIfAbsent(t, k -> new LinkedHashMap<>()).put(copy.get("id").getAsString(), copy);
        touch(t, copy.get("id").getAsString());
    }

    /** Every record of a type (copies). */
    synchronized List<JsonObject> all(String type) {
        List<JsonObject> out = new ArrayList<>();
        LinkedHashMap<String, JsonObject> byId = records.get(type);
        if (byId != null) {
            for (JsonObject o : byId.values()) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** First record with this id in any type (ids are unique across types, as the app's cache needs). */
    synchronized JsonObject findAnyType(String id) {
        for (LinkedHashMap<String, JsonObject> byId : records.values()) {
            JsonObject o = byId.get(id);
            if (o != null) {
                return o.deepCopy();
            }
        }
        return null;
    }

    /** Changes a stored record in place; false when it does not exist. */
    synchronized boolean update(String type, String id, Consumer<JsonObject> change) {
        LinkedHashMap<String, JsonObject> byId = records.get(type);
        JsonObject o = byId == null ? null : byId.get(id);
        if (o == null) {
            return false;
        }
        change.accept(o);
        touch(type, id);
        return true;
    }

    synchronized long modifiedAt(String type, String id) {
        Long t = modified.get(key(type, id));
        return t == null ? 0L : t;
    }

    /** Server behaviour settings from the data files ("config" blocks), e.g. default includes. */
    synchronized JsonObject config(String name) {
        JsonObject c = config.get(name);
        return c == null ? new JsonObject() : c.deepCopy();
    }

    private void touch(String type, String id) {
        modified.put(key(type, id), System.currentTimeMillis());
    }

    private static String key(String type, String id) {
        return type + '\u0000' + id;
    }

    // ---------------------------------------------------------------- small JSON helpers

    static String str(JsonObject o, String member) {
        if (o == null || !o.has(member) || o.get(member).isJsonNull() || !o.get(member).isJsonPrimitive()) {
            return null;
        }
        return o.get(member).getAsString();
    }

    static JsonObject attrs(JsonObject record) {
        if (record == null) {
            return new JsonObject();
        }
        if (!record.has("attributes") || !record.get("attributes").isJsonObject()) {
            record.add("attributes", new JsonObject());
        }
        return record.getAsJsonObject("attributes");
    }

    static String attr(JsonObject record, String name) {
        return str(attrs(record), name);
    }

    /** Identifiers of a relationship: [] for none, one element for to-one. */
    static List<JsonObject> rel(JsonObject record, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (record == null || !record.has("relationships") || !record.get("relationships").isJsonObject()) {
            return out;
        }
        JsonObject rels = record.getAsJsonObject("relationships");
        if (!rels.has(name) || !rels.get(name).isJsonObject()) {
            return out;
        }
        JsonElement data = rels.getAsJsonObject(name).get("data");
        if (data == null || data.isJsonNull()) {
            return out;
        }
        if (data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        } else if (data.isJsonObject()) {
            out.add(data.getAsJsonObject());
        }
        return out;
    }

    static String relId(JsonObject record, String name) {
        List<JsonObject> ids = rel(record, name);
        return ids.isEmpty() ? null : str(ids.get(0), "id");
    }

    static JsonObject identifier(String type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
