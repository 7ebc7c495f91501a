/*
 * Converts a full SyncBook record to and from sync JSON: file identity, reading progress, store
 * and DRM details. It extends the reading-report converter but replaces its encode outright, so
 * that converter's force flag, fixed to false by the constructor, never reaches the output.
 * Decoding needs the root folder, path converter and cover provider given at construction, because
 * each new SyncBook is built with them.
 */
package app.cloud.sync.json;

import android.util.Log;

import app.cover.CoverProvider;
import app.json.JsonObject;
import app.metadata.model.Folder;
import app.sync.model2.SyncBook;

import com.ixrovel.json.JSONException;

public class BookJsonConverter extends ReadingReportJsonConverter {
    public final Folder.PathConverter pathInterpreter;
    public final CoverProvider bookCoverUtil;
    public final String rootFolder;

    public BookJsonConverter(String rootFolder, Folder.PathConverter pathInterpreter, CoverProvider bookCoverUtil) {
        super(false);
        this.pathInterpreter = pathInterpreter;
        this.bookCoverUtil = bookCoverUtil;
        this.rootFolder = rootFolder;
    }

    @Override
    public JsonObject encode(SyncBook sb) {
        JsonObject json = new JsonObject();
        writeFields(sb, json);
        try {
            json.put("filename", sb.filename);
            json.put("folder", sb.folder);
            // The checksum travels under the md5 key and adeptId under drmLicenseId; decode reads
            // the same keys back.
            json.put("md5", sb.checksum);
            json.put("isbn", sb.isbn);
            json.put("nbPages", sb.nbPages);
            json.put("lastReadPage", sb.lastReadPage);
            json.put("summary", sb.summary);
            json.put("size", sb.size);
            json.put("downloadFromBookstoreUrl", sb.downloadFromBookstoreUrl);
            json.put("refInStore", sb.refInStore);
            json.put("cookie", null);
            json.put("drm", sb.drm);
            // Booleans are written as boxed TRUE or FALSE values.
            json.put("hasCopyright", sb.hasCopyright ? Boolean.TRUE : Boolean.FALSE);
            json.put("recommendation", sb.recommendation ? Boolean.TRUE : Boolean.FALSE);
            json.put("drmLicenseId", sb.adeptId);
            json.put("drmVendor", sb.drmVendor);
            json.put("drmAccount", sb.drmAccount);
            json.put("fileIdentifier", sb.fileIdentifier);
            json.put("fileMetadata", sb.fileMetadata);

        } catch (JSONException e) {
            // Put failures are logged, and the object built so far is returned.
            Log.e("SyncBookJSONConverter", new StringBuilder("").append(e.getMessage()).toString());
        }
        return json;
    }

    @Override
    public SyncBook decode(JsonObject json) throws JSONException {
        SyncBook sb = new SyncBook(rootFolder, pathInterpreter, bookCoverUtil);
        readFields(json, sb);
        sb.filename = json.getString("filename");
        sb.folder = json.optString("folder", "root://");
        // The checksum is set through setChecksum rather than by direct field assignment.
        sb.setChecksum(json.optString("md5", ""));
        sb.isbn = json.optString("isbn", "");
        sb.nbPages = json.optInt("nbPages", 0);
        sb.lastReadPage = json.optInt("lastReadPage", 0);
        sb.summary = json.optString("summary", null);
        sb.size = json.optLong("size");
        sb.downloadFromBookstoreUrl = json.optString("downloadFromBookstoreUrl", null);
        sb.drm = json.optInt("drm", 0);
        sb.hasCopyright = json.optBoolean("hasCopyright", false);
        sb.recommendation = json.optBoolean("recommendation", false);
        sb.adeptId = json.optString("drmLicenseId", null);
        sb.drmVendor = json.optString("drmVendor", null);
        sb.drmAccount = json.optString("drmAccount", null);
        sb.fileIdentifier = json.optString("fileIdentifier", null);
        sb.fileMetadata = json.optString("fileMetadata", null);
        return sb;
    }
}
