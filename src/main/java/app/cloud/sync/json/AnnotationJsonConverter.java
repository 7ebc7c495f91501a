/*
 * Maps a SyncAnnotation to and from the JSON object used by cloud sync. Both directions first hand
 * the shared document fields to the inherited readFields or writeFields, then handle the
 * annotation-specific keys. Enum-like fields travel as numeric ids and are rebuilt with fromId.
 * The force flag is the only state, and only encoding uses it.
 */
package app.cloud.sync.json;

import android.util.Log;

import app.io.zip.StringUtils;
import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncAnnotation;

import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.json.JSONException;

public class AnnotationJsonConverter extends DocumentJsonConverter implements JsonConverter {
    /**
     * When true, encode adds force=true to every object it writes; decode ignores it.
     */
    public final boolean force;

    public AnnotationJsonConverter() {
        this.force = false;
    }

    public AnnotationJsonConverter(boolean force) {
        this.force = force;
    }

    @Override
    public Object decode(JsonObject json) throws JSONException {
        SyncAnnotation sa = new SyncAnnotation();
        readFields(json, sa);
        sa.noteText = json.optString("noteText", null);
        sa.start = json.optString("start", null);
        sa.end = json.optString("end", null);
        // Missing kind, typeNote and backgroundType keys fall back to id 0 before the fromId
        // lookup; contentType travels under the key typeNote.
        sa.kind = AnnotationKind.fromId(json.optInt("kind", 0));
        sa.contentType = ContentType.fromId(json.optInt("typeNote", 0));
        sa.backgroundType = BackgroundType.fromId(json.optInt("backgroundType", 0));

        // Starts as NaN, so a page read that throws leaves the annotation with NaN instead of
        // failing the whole decode.
        double page = Double.NaN;
        try {
            page = json.optDouble("page");
        } catch (Exception e) {
        }
        sa.page = page;

        sa.highlightText = json.optString("highlightText", null);
        sa.highlightColor = json.optInt("highlightColor", 0);
        sa.highlightStyle = json.optInt("highlightStyle", 0);
        sa.setBookUuid(json.optInt("bookUuid", 0));

        sa.owner = json.optInt("ownerUuid", 0);
        sa.readerSdk = json.optInt("readerSdk", 0);

        return sa;
    }

    @Override
    public JsonObject encode(Object object) {
        SyncAnnotation sa = (SyncAnnotation) object;
        JsonObject json = new JsonObject();
        writeFields(sa, json);
        try {
            json.put("noteText", sa.noteText);
            json.put("start", StringUtils.orDefault(sa.start, null));
            json.put("end", StringUtils.orDefault(sa.end, null));
            // kind, contentType and backgroundType must be non-null here, since their id is read
            // directly.
            json.put("kind", sa.kind.id);
            json.put("typeNote", sa.contentType.id);
            json.put("backgroundType", sa.backgroundType.id);
            json.put("page", sa.page);
            json.put("highlightText", sa.highlightText);
            json.put("highlightColor", sa.highlightColor);
            json.put("highlightStyle", sa.highlightStyle);
            json.put("bookUuid", sa.bookUuid);
            json.put("readerSdk", sa.readerSdk);

            if (force) {
                json.put("force", Boolean.TRUE);
            }
        } catch (JSONException e) {
            // A failing put is only logged; the partly filled object is still returned.
            Log.e("SyncAnnotationJSONConverter", e.getMessage());
        }
        return json;
    }

}
