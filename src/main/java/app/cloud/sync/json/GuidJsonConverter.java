/*
 * Converts a SyncGuid to and from a three-key JSON object holding the uuid, the type id and the
 * action id.
 */
package app.cloud.sync.json;

import android.util.Log;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.json.JSONException;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncGuid;

public class GuidJsonConverter implements JsonConverter {
    public GuidJsonConverter() {
    }

    @Override
    public JsonObject encode(Object o) {
        SyncGuid guid = (SyncGuid) o;
        JsonObject object = new JsonObject();
        try {
            object.put("uuid", guid.uuid);
            // type and action are written by id, so a null type or action throws
            // NullPointerException here, which this catch block does not handle.
            object.put("type", guid.type.id);
            object.put("action", guid.action.id);
        } catch (JSONException e) {
            Log.i("SyncGuidJSONConverter", e.getMessage());
        }
        return object;
    }

    @Override
    public SyncGuid decode(JsonObject json) {
        // No exception is declared because every read is an opt call with a default: 0 for uuid
        // and type, NOP for action.
        return new SyncGuid(
                json.optInt("uuid", 0),
                SynchroType.from(json.optInt("type", 0)),
                SynchroAction.from(json.optInt("action", SynchroAction.NOP.id))
        );
    }
}
