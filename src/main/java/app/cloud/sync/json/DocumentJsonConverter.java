package app.cloud.sync.json;

import android.util.Log;

import com.ixrovel.json.JSONException;

import java.util.Date;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncDocumentBase;

/**
 * Base converter for synchronized documents.
 */
public abstract class DocumentJsonConverter<T extends SyncDocumentBase<?>> implements JsonConverter<T> {

    public DocumentJsonConverter() {
    }

    /**
     * Common fields write.
     *
     * @param document the document
     * @param object   json object
     * @return object param, fields added
     */
    public JsonObject writeFields(T document, JsonObject object) {
        // Keys must match readFields. Note that the creation field travels under "created".
        try {
            object.put("uuid", document.uuid);
            object.put("localId", document.localId);
            object.put("title", document.title);
            object.put("revision", document.revision);
            object.put("created", document.creation.getTime());
            object.put("lastUpdate", document.lastUpdate.getTime());
            object.put("lastAccess", document.lastAccess.getTime());
        } catch (JSONException e) {
            // On failure the error is only logged, and the object keeps whatever fields were put
            // before it.
            Log.e("SyncBookJSONConverter", e.getMessage());
        }
        return object;
    }

    /**
     * Read common fields in given SyncDocument.
     *
     * @param object   json object
     * @param document document to set fields
     * @return document param
     */
    public T readFields(JsonObject object, T document) throws JSONException {
        Integer uuid = object.optInt("uuid", 0);
        // uuid ends up 0 whether the key is absent or null.
        document.uuid = uuid == null ? 0 : uuid;
        document.localId = object.optInt("localId", 0);
        // A missing title stays null rather than empty.
        document.title = object.optString("title", null);
        document.revision = object.optInt("revision", 0);
        // The three dates have no default and are stored as epoch milliseconds.
        document.creation = new Date(object.getLong("created"));
        document.lastUpdate = new Date(object.getLong("lastUpdate"));
        document.lastAccess = new Date(object.getLong("lastAccess"));
        return document;
    }
}
