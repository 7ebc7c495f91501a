/*
 * Converts SyncComment objects to and from sync JSON field by field, with no base class. Numeric
 * ids default to 0 when absent, timestamps travel as epoch milliseconds, and the comment type uses
 * the JSON key type.
 */
package app.cloud.sync.json;

import android.util.Log;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncComment;

import com.ixrovel.json.JSONException;

import java.util.Date;

public class CommentJsonConverter implements JsonConverter {

    @Override
    public Object decode(JsonObject json) throws JSONException {
        SyncComment sc = new SyncComment();

        sc.uuid = json.optInt("uuid", 0);
        sc.localId = json.optInt("localId", 0);
        sc.revision = json.optInt("revision", 0);
        // created and updated are rebuilt from millisecond longs. encode calls getTime on both, so
        // neither may be null when encoding.
        sc.created = new Date(new Date(json.optLong("created")).getTime());
        sc.updated = new Date(new Date(json.optLong("updated")).getTime());
        sc.htmlContent = json.optString("htmlContent", null);
        sc.documentUuid = json.optInt("documentUuid", 0);
        sc.documentType = json.optInt("documentType", 0);
        sc.commentType = json.optInt("type", 0);
        // mark is read with optInteger and no default, unlike the other numeric fields, which use
        // optInt with 0.
        sc.mark = json.optInteger("mark");
        sc.discussionUuid = json.optInt("discussionUuid", 0);
        sc.answerToUuid = json.optInt("answerToUuid", 0);
        sc.authorUuid = json.optInt("authorUuid", 0);

        return sc;
    }

    @Override
    public JsonObject encode(Object object) {
        SyncComment sc = (SyncComment) object;
        JsonObject json = new JsonObject();
        try {
            json.put("uuid", sc.uuid);
            json.put("localId", sc.localId);
            json.put("revision", sc.revision);
            json.put("created", sc.created.getTime());
            json.put("updated", sc.updated.getTime());
            json.put("htmlContent", sc.htmlContent);
            json.put("documentUuid", sc.documentUuid);
            json.put("documentType", sc.documentType);
            json.put("type", sc.commentType);
            json.put("mark", sc.mark);
            json.put("discussionUuid", sc.discussionUuid);
            json.put("answerToUuid", sc.answerToUuid);
            // The reply-to local id is written from answerToId under answerToLocalId; decode reads
            // no such key.
            json.put("answerToLocalId", sc.answerToId);
            json.put("authorUuid", sc.authorUuid);
        } catch (JSONException e) {
            Log.e("SyncCommentJSONConverter", e.getMessage());
        }
        return json;
    }
}
