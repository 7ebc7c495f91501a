/*
 * Wraps an org.json array so that callers only ever see com.ixrovel JSONException, and any nested
 * object or array read from it comes back as JsonObject or JsonArray. Writes pass values through
 * JsonObject.unwrap, so the org.json tree holds only org.json types. Reads pass them through
 * JsonObject.wrapValue or wrap, which puts a fresh wrapper around the same underlying value.
 */
package app.json;

import com.ixrovel.json.JSONException;

import org.json.JSONArray;

/**
 * A JSON array (over org.json) whose failures are com.ixrovel.json.JSONException and whose
 * objects come back as JsonObject.
 */
public class JsonArray {
    public final JSONArray json;

    public JsonArray() {
        this.json = new JSONArray();
    }

    public JsonArray(String text) throws JSONException {
        // Malformed text and a NullPointerException from parsing both surface as the same
        // com.ixrovel JSONException, so callers handle a single exception type.
        try {
            this.json = new JSONArray(text);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e);
        }
    }

    /** Wraps the given array (no copy). */
    public JsonArray(JSONArray json) {
        // A null argument becomes an empty array, so json is never null and no method needs a null
        // check.
        this.json = json != null ? json : new JSONArray();
    }

    static JsonArray wrap(JSONArray array) {
        // Unlike the constructor, null stays null here, so getJSONArray and optJSONArray can
        // report a missing array as null instead of an empty wrapper.
        return array == null ? null : new JsonArray(array);
    }

    public int length() {
        return json.length();
    }

    public JsonArray put(Object value) {
        // A JsonObject or JsonArray is stored as its underlying org.json value. Every other value
        // is stored as given.
        json.put(JsonObject.unwrap(value));
        return this;
    }

    public JsonArray put(int value) {
        json.put(value);
        return this;
    }

    public JsonArray put(long value) {
        json.put(value);
        return this;
    }

    public JsonArray put(boolean value) {
        json.put(value);
        return this;
    }

    public Object get(int index) throws JSONException {
        try {
            // A nested JSONObject or JSONArray is returned wrapped, and the wrapper shares the
            // element, so writes through it change this array.
            return JsonObject.wrapValue(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public Object opt(int index) {
        // org.json gives null for an index out of range, and wrapValue passes that null through.
        return JsonObject.wrapValue(json.opt(index));
    }

    public String getString(int index) throws JSONException {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(int index) throws JSONException {
        try {
            return json.getInt(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(int index) throws JSONException {
        try {
            return json.getLong(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String optString(int index) {
        // As in org.json, a missing index gives an empty string here and optInt gives 0, rather
        // than throwing.
        return json.optString(index);
    }

    public int optInt(int index) {
        return json.optInt(index);
    }

    public JsonObject getJSONObject(int index) throws JSONException {
        try {
            return JsonObject.wrap(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JsonObject getObject(int index) throws JSONException {
        return getJSONObject(index);
    }

    public JsonObject getJsonObject(int index) throws JSONException {
        return getJSONObject(index);
    }

    public JsonObject optJSONObject(int index) {
        // Null when the index is out of range or the element is not an object, because wrap keeps
        // null.
        return JsonObject.wrap(json.optJSONObject(index));
    }

    public JsonObject optJsonObject(int index) {
        return optJSONObject(index);
    }

    public JsonArray getJSONArray(int index) throws JSONException {
        try {
            return wrap(json.getJSONArray(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JsonArray optJSONArray(int index) {
        return wrap(json.optJSONArray(index));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
