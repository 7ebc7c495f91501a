package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSONObject whose nested objects and arrays come back as JsonObject / JsonArray, with a few
 * null-friendly getters.
 */
public class JsonObject extends JSONObject {

    public JsonObject() {
        super();
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    /** A shallow copy of the given object. */
    public JsonObject(JSONObject source) {
        super();
        if (source == null) return;
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                put(key, source.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    static JsonObject wrap(JSONObject object) {
        if (object == null || object instanceof JsonObject) return (JsonObject) object;
        return new JsonObject(object);
    }

    /** The value as an Integer, or null when it is absent or not a number. */
    public Integer optInteger(String name) {
        Object value = opt(name);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getInteger(String name) throws JSONException {
        return getInt(name);
    }

    @Override
    public JsonObject getJSONObject(String name) throws JSONException {
        return wrap(super.getJSONObject(name));
    }

    @Override
    public JsonObject optJSONObject(String name) {
        return wrap(super.optJSONObject(name));
    }

    @Override
    public JsonArray getJSONArray(String name) throws JSONException {
        return JsonArray.wrap(super.getJSONArray(name));
    }

    @Override
    public JsonArray optJSONArray(String name) {
        return JsonArray.wrap(super.optJSONArray(name));
    }

    public JsonObject getJsonObject(String name) throws JSONException {
        return getJSONObject(name);
    }

    public JsonObject optJsonObject(String name) {
        return optJSONObject(name);
    }

    public JsonArray getJsonArray(String name) throws JSONException {
        return getJSONArray(name);
    }

    public JsonArray getArray(String name) throws JSONException {
        return getJSONArray(name);
    }

    public JsonArray optJsonArray(String name) {
        return optJSONArray(name);
    }

    public JsonArray optArray(String name) {
        return optJSONArray(name);
    }
}
