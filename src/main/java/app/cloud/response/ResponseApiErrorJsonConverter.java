/*
 * Converts ResponseApiError to and from the same JSON shape that CloudAPIResponse reads from an
 * errors array: code, name, i18nKey and uniqueCode. Decoded errors share the StringProvider given
 * to the constructor.
 */
package app.cloud.response;

import android.util.Log;

import app.sync2.ResponseApiError;
import app.io.StringProvider;
import app.json.JsonConverter;
import app.json.JsonObject;

import com.ixrovel.json.JSONException;

public class ResponseApiErrorJsonConverter implements JsonConverter<ResponseApiError> {

    public final StringProvider stringProvider;

    public ResponseApiErrorJsonConverter(StringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    /**
     * Returns null instead of throwing when a put fails, so callers must check for null.
     */
    @Override public JsonObject encode(ResponseApiError modelObject) {
        JsonObject json = null;
        try {
            json = new JsonObject();
            json.put("code", modelObject.id);
            json.put("name", modelObject.name);
            json.put("i18nKey", modelObject.i18nAppKey);
            json.put("uniqueCode", modelObject.uniqueCode);
        } catch (JSONException e) {
            Log.e("ResponseApiErrorJsonConverter", "Error convert ResponseApiError to JSON: " + modelObject, e);
            json = null;
        }
        return json;
    }

    @Override public ResponseApiError decode(JsonObject jsonObject) throws JSONException {
        // code, name and uniqueCode are required and throw JSONException when missing, while a
        // missing i18nKey becomes an empty string.
        ResponseApiError apiError = new ResponseApiError(
                jsonObject.getInt("code"),
                jsonObject.getString("name"),
                jsonObject.optString("i18nKey", ""),
                jsonObject.getInt("uniqueCode"),
                stringProvider
        );
        return apiError;
    }
}
