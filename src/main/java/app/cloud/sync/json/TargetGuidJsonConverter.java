/*
 * Converts SyncTargetGuid records, which pair a uuid with a targetUuid and a revision, to and from
 * a five-key JSON object.
 */
package app.cloud.sync.json;

import android.util.Log;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.json.JSONException;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncTargetGuid;

public class TargetGuidJsonConverter implements JsonConverter {
    public TargetGuidJsonConverter() {
    }

    @Override
    public JsonObject encode(Object o) {
        SyncTargetGuid guid = (SyncTargetGuid) o;
        JsonObject object = new JsonObject();
        try {
            // The keys written here match those decode reads, so encode followed by decode
            // restores uuid, targetUuid, revision, type and action.
            object.put("uuid", guid.uuid);
            object.put("targetUuid", guid.targetUuid);
            object.put("revision", guid.revision);
            object.put("type", guid.type.id);
            object.put("action", guid.action.id);
        } catch (JSONException e) {
            Log.i("SyncGuidJSONConverter", e.getMessage());
        }
        return object;
    }

    @Override
    public SyncTargetGuid decode(JsonObject json) {
        // Absent keys decode as 0 for numbers and the type id, and as NOP for action, so no read
        // here throws.
        return new SyncTargetGuid(
                json.optInt("uuid", 0),
                json.optInt("targetUuid", 0),
                json.optInt("revision", 0),
                SynchroType.from(json.optInt("type", 0)),
                SynchroAction.from(json.optInt("action", SynchroAction.NOP.id))
        );
    }
}
