// Stand-in for the AMS back-end servers (not available here): the servers' database, kept in
// memory for one run and seeded from data.json.
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Lists of JSON objects by kind ("users", "follows", "farms", ...). Every top-level array of
 * objects in data.json seeds the kind of its key; any other top-level value (e.g. "new_user")
 * is read with {@link #seed(String)}. A kind that is neither seeded nor added to is an empty list.
 * Objects are identified by their "id", a string; {@link #add} gives one to an object without.
 */
public final class Store {
    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();
    private final JsonObject seed;

    Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> list = all(e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (item.isJsonObject()) {
                    add(e.getKey(), item.getAsJsonObject().deepCopy());
                }
            }
            if (list.size() != e.getValue().getAsJsonArray().size()) {
                // A lookup list of plain values is not a kind of objects: leave it to seed().
                kinds.remove(e.getKey());
            }
        }
    }

    /** A top-level value of data.json as it is there (a copy), or null. */
    public synchronized JsonElement seed(String key) {
        JsonElement value = seed.get(key);
        return value == null ? null : value.deepCopy();
    }

    /** The kind's live list, in insertion order; objects changed through it stay changed. */
    public synchronized List<JsonObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** An id not yet used in the kind: one more than the largest numeric id seen. */
    public synchronized String nextId(String kind) {
        long id = nextIds.getOrDefault(kind, 1L);
        nextIds.put(kind, id + 1);
        return String.valueOf(id);
    }

    /** Adds the object (giving it an "id" when it has none) and returns it. */
    public synchronized JsonObject add(String kind, JsonObject object) {
        if (!object.has("id") || object.get("id").isJsonNull()) {
            object.addProperty("id", nextId(kind));
        } else {
            try {
                long id = Long.parseLong(object.get("id").getAsString());
                if (id >= nextIds.getOrDefault(kind, 1L)) {
                    nextIds.put(kind, id + 1);
                }
            } catch (NumberFormatException | UnsupportedOperationException ignored) {
                // A non-numeric id takes no part in numbering.
            }
        }
        all(kind).add(object);
        return object;
    }

    /** The object with this id, or null. */
    public synchronized JsonObject byId(String kind, String id) {
        return id == null ? null : find(kind, o -> id.equals(str(o, "id")));
    }

    /** The first object that passes, or null. */
    public synchronized JsonObject find(String kind, Predicate<JsonObject> test) {
        for (JsonObject o : all(kind)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** The objects that pass, in order (a new list of the live objects). */
    public synchronized List<JsonObject> filter(String kind, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            if (test.test(o)) {
                found.add(o);
            }
        }
        return found;
    }

    /** Sets each of the changes' members on the object with this id; returns it, or null if none. */
    public synchronized JsonObject update(String kind, String id, JsonObject changes) {
        JsonObject o = byId(kind, id);
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return o;
    }

    /** Removes the object with this id; false when there was none. */
    public synchronized boolean delete(String kind, String id) {
        return id != null && all(kind).removeIf(o -> id.equals(str(o, "id")));
    }

    /** Removes every object that passes; returns how many went. */
    public synchronized int deleteWhere(String kind, Predicate<JsonObject> test) {
        List<JsonObject> list = all(kind);
        int before = list.size();
        list.removeIf(test);
        return before - list.size();
    }

    /** The member as a string ("" for a JSON null, null when absent), e.g. str(user, "email"). */
    public static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        if (value == null) {
            return null;
        }
        if (value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
