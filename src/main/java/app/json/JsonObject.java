/*
 * Wraps an org.json object so that its failures surface as com.ixrovel JSONException, and nested
 * objects and arrays come back as JsonObject and JsonArray. The static unwrap, wrapValue and wrap
 * helpers are also what JsonArray uses to cross between the two type families. Values going in are
 * unwrapped to org.json types, and values coming out get a new wrapper over the same underlying
 * object, so writes through a returned wrapper change this object. Typed getters translate
 * org.json's exception, while the opt getters return org.json's defaults or caller-given
 * fallbacks.
 */
package app.json;

import com.ixrovel.json.JSONException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object (over org.json) whose failures are com.ixrovel.json.JSONException, whose nested
 * objects and arrays come back as JsonObject / JsonArray, with a few null-friendly getters.
 */
public class JsonObject {
    public final JSONObject json;

    public JsonObject() {
        this.json = new JSONObject();
    }

    public JsonObject(String text) throws JSONException {
        try {
            this.json = new JSONObject(text);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e);
        }
    }

    /** Wraps the given object (no copy). */
    public JsonObject(JSONObject json) {
        // A null argument becomes an empty object, so json is never null.
        this.json = json != null ? json : new JSONObject();
    }

    static JsonObject wrap(JSONObject object) {
        // Null stays null so that the opt getters can return null for an absent or mistyped
        // member.
        return object == null ? null : new JsonObject(object);
    }

    static Object unwrap(Object value) {
        // Only the two wrapper types are unwrapped. Strings, numbers, booleans and raw org.json
        // values pass through unchanged.
        if (value instanceof JsonObject) return ((JsonObject) value).json;
        if (value instanceof JsonArray) return ((JsonArray) value).json;
        return value;
    }

    static Object wrapValue(Object value) {
        // Each call builds a new wrapper, so two reads of the same member give distinct wrappers
        // over one shared org.json value.
        if (value instanceof JSONObject) return new JsonObject((JSONObject) value);
        if (value instanceof JSONArray) return new JsonArray((JSONArray) value);
        return value;
    }

    // ---- writing

    public JsonObject put(String name, Object value) throws JSONException {
        try {
            // In org.json, a null value removes the key, and a non-finite double such as NaN is
            // rejected with org.json's JSONException, which is rethrown here as the com.ixrovel
            // type.
            json.put(name, unwrap(value));
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JsonObject put(String name, boolean value) throws JSONException {
        // Each primitive overload boxes its value and goes through put(String, Object), so all of
        // them share one exception translation.
        return put(name, (Object) value);
    }

    public JsonObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    public Object remove(String name) {
        // The removed value comes back raw from org.json and is not wrapped.
        return json.remove(name);
    }

    // ---- reading

    public boolean has(String name) {
        return json.has(name);
    }

    public boolean isNull(String name) {
        return json.isNull(name);
    }

    public int length() {
        return json.length();
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public Object get(String name) throws JSONException {
        try {
            // A nested object or array is returned wrapped, and a missing key throws.
            return wrapValue(json.get(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public Object opt(String name) {
        return wrapValue(json.opt(name));
    }

    public String getString(String name) throws JSONException {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String name) throws JSONException {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public Integer getInteger(String name) throws JSONException {
        // Boxes getInt, so a missing key throws rather than giving null. optInteger is the
        // null-returning form.
        return getInt(name);
    }

    public long getLong(String name) throws JSONException {
        try {
            return json.getLong(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean getBoolean(String name) throws JSONException {
        try {
            return json.getBoolean(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public double getDouble(String name) throws JSONException {
        try {
            return json.getDouble(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String optString(String name) {
        // A missing key gives an empty string. The opt getters without a fallback use org.json's
        // defaults, and those with one return the fallback instead.
        return json.optString(name);
    }

    public String optString(String name, String fallback) {
        return json.optString(name, fallback);
    }

    public int optInt(String name) {
        return json.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }

    public long optLong(String name) {
        return json.optLong(name);
    }

    public long optLong(String name, long fallback) {
        return json.optLong(name, fallback);
    }

    public boolean optBoolean(String name) {
        return json.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return json.optBoolean(name, fallback);
    }

    public double optDouble(String name) {
        return json.optDouble(name);
    }

    public double optDouble(String name, double fallback) {
        return json.optDouble(name, fallback);
    }

    /** The value as an Integer, or null when it is absent or not a number. */
    public Integer optInteger(String name) {
        // Example: 3.9 gives 3 and 4294967297L gives 1, because intValue truncates and narrows. "
        // 42 " gives 42 after trimming, while "4.5", a boolean, JSONObject.NULL and an absent key
        // all give null.
        Object value = json.opt(name);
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

    public JsonObject getJSONObject(String name) throws JSONException {
        try {
            return wrap(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JsonObject getJsonObject(String name) throws JSONException {
        return getJSONObject(name);
    }

    public JsonObject optJSONObject(String name) {
        // Null when the key is absent or the value is not an object.
        return wrap(json.optJSONObject(name));
    }

    public JsonObject optJsonObject(String name) {
        return optJSONObject(name);
    }

    public JsonArray getJSONArray(String name) throws JSONException {
        try {
            // Throws when the member is missing or not an array, so wrap never sees null on this
            // path.
            return JsonArray.wrap(json.getJSONArray(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JsonArray getJsonArray(String name) throws JSONException {
        return getJSONArray(name);
    }

    public JsonArray getArray(String name) throws JSONException {
        return getJSONArray(name);
    }

    public JsonArray optJSONArray(String name) {
        return JsonArray.wrap(json.optJSONArray(name));
    }

    public JsonArray optJsonArray(String name) {
        return optJSONArray(name);
    }

    public JsonArray optArray(String name) {
        return optJSONArray(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public String toString(int indentSpaces) throws JSONException {
        try {
            // Pretty-prints with the given indent, whereas toString() gives the compact form.
            // org.json's checked exception is translated here.
            return json.toString(indentSpaces);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }
}
