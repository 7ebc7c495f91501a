/*
 * Pairs a cloud file status with a URL, builds one from JSON, and decides whether the file should
 * be downloaded.
 */
package app.sync.model;

import app.json.JsonObject;
import app.io.zip.StringUtils;

import com.hw.cookie.synchro.model.CloudFileStatus;

public class CloudFileLink {
    public final CloudFileStatus status;
    public final String url;

    public CloudFileLink(CloudFileStatus status, String url) {
        this.status = status;
        this.url = url;
    }

    public static CloudFileLink fromJson(String json) {
        try {
            JsonObject obj = new JsonObject(json);
            // A missing status falls back to NONE's id and a missing url to an empty string; JSON
            // that fails to parse gives a NONE link with an empty url.
            return new CloudFileLink(CloudFileStatus.from(obj.optInt("status", CloudFileStatus.NONE.id)), obj.optString("url", ""));
        } catch (Exception e) {
            return new CloudFileLink(CloudFileStatus.NONE, "");
        }
    }

    public boolean needsDownload(String downloadFromBookstoreUrl) {
        // True when the status is PRESENT with a non-empty url, or when the url equals the given
        // bookstore url and that url is non-empty; for example, status NONE with a url equal to a
        // non-empty bookstore url still returns true.
        return (this.status == CloudFileStatus.PRESENT && !StringUtils.isEmpty(this.url)) || (StringUtils.equals(this.url, downloadFromBookstoreUrl) && !StringUtils.isEmpty(downloadFromBookstoreUrl));
    }

    @Override
    public String toString() {
        return "[ " + this.status + " - " + this.url + " ]";
    }
}
