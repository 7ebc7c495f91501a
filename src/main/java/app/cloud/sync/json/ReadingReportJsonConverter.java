/*
 * Encodes only a book's reading progress, page count and last read page, on top of the shared
 * document fields, optionally flagged with force=true. It only writes: decode always throws
 * UnsupportedOperationException.
 */
package app.cloud.sync.json;

import android.util.Log;

import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncBook;

import com.ixrovel.json.JSONException;

public class ReadingReportJsonConverter extends DocumentJsonConverter<SyncBook> implements JsonConverter<SyncBook> {
    public final boolean force;

    public ReadingReportJsonConverter() {
        // Unlike AnnotationJsonConverter, the no-argument constructor turns force on.
        this.force = true;
    }

    public ReadingReportJsonConverter(boolean force) {
        this.force = force;
    }


    @Override
    public JsonObject encode(SyncBook sb) {
        JsonObject json = new JsonObject();
        writeFields(sb, json);

        try {
            json.put("nbPages", sb.nbPages);
            json.put("lastReadPage", sb.lastReadPage);

            if (force) {
                json.put("force", Boolean.TRUE);
            }
        } catch (JSONException e) {
            // Put failures are logged, and the partial object is still returned.
            Log.e("SyncBookLastReadingReportJSONConverter", new StringBuilder("").append(e.getMessage()).toString());
        }
        return json;
    }

    @Override
    public SyncBook decode(JsonObject json) throws JSONException {
        throw new UnsupportedOperationException("SyncBookLastReadingReportJSONConverter is not supposed to extract data from JSON");
    }
}
