/*
 * Fetches the text of a token-signed URL for CloudHttpClient.fetchText and fetchTextOrNull.
 */
package app.cloud.client;

import com.ixrovel.util.network.MnoHttpClient;

public final class StringRequest implements CloudHttpClient.Request {
    public final CloudHttpClient client;
    public final String url;

    public StringRequest(CloudHttpClient cloudHttpClient, String str) {
        this.client = cloudHttpClient;
        this.url = str;
    }

    @Override // app.cloud.client.CloudHttpClient.Request
    public final Object execute() {
        MnoHttpClient mnoHttpClient = this.client.httpClient;
        // With no HTTP client it returns "" and makes no request; the URL is signed again on each
        // retry.
        return mnoHttpClient != null ? mnoHttpClient.newRequest(this.client.signUrl(this.url)).getText() : "";
    }
}
