/*
 * Serializes stored-file sync records (SyncFile) to JSON and rebuilds them. Enum fields travel as
 * their numeric ids.
 */
package app.cloud.sync.json;

import android.util.Log;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.json.JSONException;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncFile;

public class StoredFileJsonConverter implements JsonConverter {
    @Override
    public JsonObject encode(Object o) {
        SyncFile file = (SyncFile) o;
        JsonObject object = new JsonObject();
        try {
            object.put("uuid", file.uuid);
            object.put("documentUuid", file.documentUuid);
            // type, action and status go out as ids and come back through their from lookups in
            // decode.
            object.put("type", file.type.id);
            object.put("revision", file.revision);
            object.put("action", file.action.id);
            object.put("mimetype", file.mimetype);
            object.put("checksum", file.checksum);
            object.put("fileSize", file.fileSize);
            object.put("status", file.status.id);
            object.put("identifier", file.identifier);
        } catch (JSONException e) {
            Log.i("SyncStoredFileJSONConverter", e.getMessage());
        }
        return object;
    }

    @Override
    public SyncFile decode(JsonObject json) throws JSONException {
        // Arguments follow the SyncFile constructor order. Reordering them would silently swap
        // same-typed values, such as the two uuids or the three strings.
        return new SyncFile(
                json.optInt("uuid", 0),
                json.optInt("documentUuid", 0),
                CloudFileType.from(json.optInt("type", 0)),
                json.optInt("revision", 0),
                SynchroAction.from(json.optInt("action", SynchroAction.NOP.id)),
                json.optString("mimetype", ""),
                json.optString("checksum", ""),
                json.optInt("fileSize", 0),
                CloudFileStatus.from(json.optInt("status", CloudFileStatus.NONE.id)),
                json.optString("identifier", "")
        );
    }
}
