/*
 * Maps link GUID records between JSON and SyncLinkGuid. decode reads seven keys, each with a
 * default, while encode writes six fields plus a constant revision.
 */
package app.cloud.sync.json;

import android.util.Log;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.json.JSONException;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncLinkGuid;

public class DocumentGuidJsonConverter implements JsonConverter {
    @Override
    public Object decode(JsonObject json) throws JSONException {
        return new SyncLinkGuid(
                json.optInt("localId", 0),
                json.optInt("uuid", 0),
                json.optInt("docId", 0),
                json.optInt("metadataId", 0),
                SynchroType.from(json.optInt("type", 0)),
                SynchroAction.from(json.optInt("action", SynchroAction.NOP.id)),
                json.optInt("resetMaxRevision", 0)
        );
    }

    @Override
    public JsonObject encode(Object o) {
        SyncLinkGuid guid = (SyncLinkGuid) o;
        JsonObject object = new JsonObject();
        try {
            object.put("uuid", guid.uuid);
            object.put("localId", guid.localId);
            object.put("docId", guid.docId);
            object.put("metadataId", guid.metadataId);
            object.put("type", guid.type.id);
            object.put("action", guid.action.id);
            // revision is always written as 0, whatever the guid holds.
            object.put("revision", 0);
        } catch (JSONException e) {
            // Put failures are logged at info level, and the partial object is returned.
            Log.i("SyncGuidJSONConverter", e.getMessage());
        }
        return object;
    }


}
