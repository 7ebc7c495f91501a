package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONArray whose objects come back as JsonObject.
 */
public class JsonArray extends JSONArray {

    public JsonArray() {
        super();
    }

    public JsonArray(String json) throws JSONException {
        super(json);
    }

    /** A shallow copy of the given array. */
    public JsonArray(JSONArray source) {
        super();
        if (source == null) return;
        for (int i = 0; i < source.length(); i++) {
            put(source.opt(i));
        }
    }

    static JsonArray wrap(JSONArray array) {
        if (array == null || array instanceof JsonArray) return (JsonArray) array;
        return new JsonArray(array);
    }

    @Override
    public JsonObject getJSONObject(int index) throws JSONException {
        return JsonObject.wrap(super.getJSONObject(index));
    }

    @Override
    public JsonObject optJSONObject(int index) {
        return JsonObject.wrap(super.optJSONObject(index));
    }

    @Override
    public JsonArray getJSONArray(int index) throws JSONException {
        return wrap(super.getJSONArray(index));
    }

    @Override
    public JsonArray optJSONArray(int index) {
        return wrap(super.optJSONArray(index));
    }

    public JsonObject getObject(int index) throws JSONException {
        return getJSONObject(index);
    }

    public JsonObject getJsonObject(int index) throws JSONException {
        return getJSONObject(index);
    }

    public JsonObject optJsonObject(int index) {
        return optJSONObject(index);
    }
}
