// Part of the backend replacement (stubs/server): the in-memory record store with its seed data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Named collections of JSON records, thread-safe. Records go in and come out as copies, so callers may
 * change what they hold. The seed file's top-level arrays become collections of the same names; the
 * text "${base}" in the seed file is replaced with the server's base URL (e.g. "${base}files/a.png").
 */
public final class Store {

    private final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    private final JsonObject seed;

    Store(Path seedFile, String baseUrl) {
        JsonObject s = new JsonObject();
        if (Files.isRegularFile(seedFile)) {
            try {
                String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
                s = new JsonParser().parse(text.replace("${base}", baseUrl)).getAsJsonObject();
            } catch (IOException e) {
                throw new RuntimeException("cannot read seed " + seedFile, e);
            }
        } else {
            System.err.println("backend replacement: no seed file at " + seedFile.toAbsolutePath());
        }
        seed = s;
        reset();
    }

    /** Drops everything and loads the seed collections again. */
    public synchronized void reset() {
        colls.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> list = coll(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                if (el.isJsonObject()) list.add(el.getAsJsonObject().deepCopy());
            }
        }
    }

    /** Adds a copy of obj; when idField is absent or empty a UUID string is put there. Returns the stored copy. */
    public synchronized JsonObject add(String coll, JsonObject obj, String idField) {
        JsonObject o = obj.deepCopy();
        if (idField != null && isEmpty(str(o, idField))) o.addProperty(idField, newId());
        coll(coll).add(o);
        return o.deepCopy();
    }

    /** The record whose idField equals id, or null. */
    public synchronized JsonObject get(String coll, String idField, String id) {
        JsonObject o = find(coll, idField, id);
        return o == null ? null : o.deepCopy();
    }

    /** Merges the fields sent (non-null ones) into the record with the same idField value; returns it, or null if none. */
    public synchronized JsonObject update(String coll, String idField, JsonObject obj) {
        JsonObject o = find(coll, idField, str(obj, idField));
        if (o == null) return null;
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (!e.getValue().isJsonNull()) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o.deepCopy();
    }

    /** Removes the record whose idField equals id; true if there was one. */
    public synchronized boolean remove(String coll, String idField, String id) {
        return removeIf(coll, o -> id != null && id.equals(str(o, idField))) > 0;
    }

    /** Removes every matching record; returns how many. */
    public synchronized int removeIf(String coll, Predicate<JsonObject> p) {
        int n = 0;
        for (Iterator<JsonObject> it = coll(coll).iterator(); it.hasNext(); ) {
            if (p.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Copies of the matching records, in insertion order (p may be null for all). */
    public synchronized List<JsonObject> list(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(coll)) {
            if (p == null || p.test(o)) out.add(o.deepCopy());
        }
        return out;
    }

    /** The page asked for by the request's page_no (0-based) and page_size; everything when page_size is absent or &lt;= 0. */
    public static <T> List<T> page(List<T> all, JsonObject req) {
        return page(all, intOf(req, "page_no", 0), intOf(req, "page_size", 0));
    }

    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, pageNo) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ---- small JSON helpers shared by the features --------------------------------------------

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** A primitive field as a string, or null when absent, null or not primitive. */
    public static String str(JsonObject o, String field) {
        if (o == null) return null;
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static int intOf(JsonObject o, String field, int def) {
        try {
            String s = str(o, field);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The field equals the value (null value matches absent fields). */
    public static Predicate<JsonObject> eq(String field, String value) {
        return o -> value == null ? str(o, field) == null : value.equals(str(o, field));
    }

    public static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private List<JsonObject> coll(String name) {
        return colls.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject find(String coll, String idField, String id) {
        if (id == null) return null;
        for (JsonObject o : coll(coll)) {
            if (id.equals(str(o, idField))) return o;
        }
        return null;
    }
}
