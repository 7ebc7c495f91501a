/*
 * Parses a reply that tells where and how to upload a file: target URL, content type, optional
 * HTTP headers, whether to upload, and a cloud file status. A missing or malformed URL leaves
 * uploadInfo null, so callers must check it.
 */
package app.cloud.response;

import app.io.StringProvider;
import app.json.JsonObject;
import app.sync.model.CloudFileRequest;
import app.sync.model.HttpHeader;

import com.hw.cookie.synchro.model.CloudFileStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadUrlResponse extends CloudAPIResponse {
    public CloudFileRequest uploadInfo;

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);
        String mimetype = json.optString("content-type", "");
        CloudFileRequest uploadInfo = null;
        URL url;
        try {
            // A missing url key yields an empty string, which the URL constructor rejects, taking
            // the early return.
            url = new URL(json.optString("url", ""));
        } catch (MalformedURLException e) {
            this.uploadInfo = null;
            return;
        }

        JsonObject headersJson = json.optJsonObject("headers");
        // upload defaults to true and the status to NONE when their keys are absent.
        boolean upload = json.optBoolean("upload", true);
        CloudFileStatus cloudFileStatus = CloudFileStatus.from(json.optInt("cloudFileStatus", CloudFileStatus.NONE.id));
        if (headersJson == null) {
            uploadInfo = new CloudFileRequest(url, mimetype, upload, cloudFileStatus);
        } else {
            List<HttpHeader> headers = new ArrayList<>();
            // Each header key becomes one HttpHeader with its value read as a string; for example
            // headers {"x":"1"} gives the single header x: 1.
            for (Iterator<String> keys = headersJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.add(new HttpHeader(key, headersJson.optString(key)));
            }
            HttpHeader[] empty = new HttpHeader[headers.size()];
            empty = headers.toArray(empty);
            uploadInfo = new CloudFileRequest(url, mimetype, empty, upload, cloudFileStatus);
        }

        this.uploadInfo = uploadInfo;
    }

    public UploadUrlResponse(String jsonPayload, StringProvider stringProvider) {
        super(jsonPayload, stringProvider);
    }

}
