/*
 * Converts discussion sync records to and from JSON. decode builds a SyncDiscussion from a
 * JsonObject, and encode writes the same nine keys back, so both directions must keep matching key
 * names.
 */
package app.cloud.sync.json;

import android.util.Log;

import com.ixrovel.json.JSONException;

import java.util.Date;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncDiscussion;

public class DiscussionJsonConverter implements JsonConverter {

    public DiscussionJsonConverter() {
    }

    @Override
    public Object decode(JsonObject json) throws JSONException {
        // A null input yields null rather than an empty record.
        SyncDiscussion discussion = null;
        if (json != null) {
            discussion = new SyncDiscussion();
            // The integer fields fall back to 0 through optInt when the key is absent.
            discussion.uuid = json.optInt("uuid", 0);
            discussion.localId = json.optInt("localId", 0);
            discussion.revision = json.optInt("revision", 0);
            // created and updated are epoch milliseconds read with getLong, which has no default.
            // A missing timestamp therefore fails the whole decode with the declared
            // JSONException.
            discussion.created = new Date(json.getLong("created"));
            discussion.updated = new Date(json.getLong("updated"));
            discussion.isPrivate = json.optBoolean("isPrivate", false);
            discussion.notify = json.optBoolean("notify", false);
            discussion.documentUuid = json.optInt("documentUuid", 0);
            discussion.documentType = json.optInt("documentType", 0);
        }
        return discussion;
    }

    @Override
    public JsonObject encode(Object o) {
        // The cast makes any object other than a SyncDiscussion fail with ClassCastException
        // before anything is written.
        SyncDiscussion discussion = (SyncDiscussion) o;
        JsonObject object = new JsonObject();
        try {
            object.put("uuid", discussion.uuid);
            object.put("localId", discussion.localId);
            object.put("revision", discussion.revision);
            // Dates go out as epoch milliseconds through getTime, so a null created or updated
            // throws here instead of being skipped.
            object.put("created", discussion.created.getTime());
            object.put("updated", discussion.updated.getTime());
            object.put("isPrivate", discussion.isPrivate ? Boolean.TRUE : Boolean.FALSE);
            object.put("notify", discussion.notify ? Boolean.TRUE : Boolean.FALSE);
            object.put("documentUuid", discussion.documentUuid);
            object.put("documentType", discussion.documentType);
        } catch (JSONException e) {
            Log.e("SyncDiscussionJSONConverter", e.getMessage());
        }
        return object;
    }
}
