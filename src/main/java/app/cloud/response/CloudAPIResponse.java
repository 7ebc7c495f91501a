/*
 * Base for cloud API replies: the constructor parses the raw JSON and collects server errors into
 * a list, and subclasses override parseJson to read their own fields after calling the base
 * version. Callers then ask getError or firstError, and an empty list maps to defaultError, which
 * subclasses may override. A null or unparsable payload is recorded as a single UNKNOWN_ERROR
 * instead of throwing, and toString returns the raw text.
 */
package app.cloud.response;

import android.util.Log;

import app.sync2.ResponseApiError;
import app.io.StringProvider;
import app.json.JsonArray;
import app.json.JsonObject;

import com.ixrovel.json.JSONException;
import com.ixrovel.sync.CloudAPIError;

import java.util.ArrayList;
import java.util.List;

public class CloudAPIResponse {
    public final String rawJson;
    public final StringProvider stringProvider;
    public final List<ResponseApiError> errors;

    public CloudAPIResponse(String jsonPayload, StringProvider stringProvider) {
        this.rawJson = jsonPayload;
        this.stringProvider = stringProvider;
        errors = new ArrayList<>();
        if (jsonPayload != null) {
            try {
                // parseJson runs inside this constructor, before any subclass constructor body or
                // field initializer, so subclass fields filled there must not have initializers,
                // which would overwrite them.
                parseJson(new JsonObject(jsonPayload));
            } catch (JSONException e) {
                Log.e("CloudAPIResponse", "jsonPayload: " + jsonPayload, e);
                // A JSONException thrown by a subclass's parseJson also lands here, so the list
                // may hold server errors followed by this UNKNOWN_ERROR.
                errors.add(ResponseApiError.of(stringProvider, CloudAPIError.UNKNOWN_ERROR, "unknown_error"));
            }
        } else {
            errors.add(ResponseApiError.of(stringProvider, CloudAPIError.UNKNOWN_ERROR, "unknown_error"));
        }
    }

    public CloudAPIError getError() {
        ResponseApiError error = firstError();
        // Only the first error decides the result; with none, for example an empty errors array,
        // defaultError is returned.
        return error != null
               ? error.getCloudError()
               : defaultError();
    }

    public CloudAPIError defaultError() {
        return CloudAPIError.NO_ERROR;
    }

    public ResponseApiError firstError() {
        return hasErrors()
               ? errors.get(0)
               : null;
    }

    public boolean hasErrors() {
        return errors.size() > 0;
    }

    public void parseJson(JsonObject json) {
        JsonArray jsonArray = json.optJsonArray("errors");
        if (jsonArray != null) {
            try {
                StringProvider provider = stringProvider;
                // A malformed entry ends the loop. Earlier entries stay, later ones are dropped,
                // and UNKNOWN_ERROR is recorded after the entries already parsed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JsonObject errorJson = jsonArray.getJsonObject(i);
                    ResponseApiError error =
                            new ResponseApiError(
                                    errorJson.getInt("code"),
                                    errorJson.getString("name"),
                                    errorJson.optString("i18nKey", ""),
                                    errorJson.getInt("uniqueCode"),
                                    provider
                            );
                    errors.add(error);
                }
            } catch (JSONException e) {
                Log.e("CloudAPIResponse", "" + e.getMessage(), e);
                errors.add(ResponseApiError.of(stringProvider, CloudAPIError.UNKNOWN_ERROR, "unknown_error"));
            }
        }
    }

    @Override public String toString() {
        return rawJson;
    }
}
