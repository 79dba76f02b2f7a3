/*
 * Stand-in for the app's backend (test tool, not part of the app): small JSON building helpers
 * used by the replacement server in this package.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Json {

    private Json() {
    }

    /** obj("id", 1, "name", "x") -> {"id":1,"name":"x"}. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(el(item));
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** String value of a member, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A list parameter as the app sends it: ArrayList.toString() of values it may already have
     * quoted, e.g. ["https://a/1.jpg", "https://a/2.jpg"], [12, 15] or [].
     */
    static List<String> list(String value) {
        List<String> out = new ArrayList<>();
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return out;
        }
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (!item.isJsonNull() && !item.getAsString().trim().isEmpty()) {
                        out.add(item.getAsString().trim());
                    }
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // not JSON: split by hand below
        }
        if (v.startsWith("[") && v.endsWith("]")) {
            v = v.substring(1, v.length() - 1);
        }
        for (String part : v.split(",")) {
            String s = part.trim();
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                s = s.substring(1, s.length() - 1);
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }
}
