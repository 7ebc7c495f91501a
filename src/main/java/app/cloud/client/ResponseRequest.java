/*
 * Executes a request on a token-signed URL and returns the whole response object; without an HTTP
 * client it returns ResponseContent.empty("text/plain", 0).
 */
package app.cloud.client;

import app.network.ResponseContent;

import com.ixrovel.util.network.MnoHttpClient;

public final class ResponseRequest implements CloudHttpClient.Request {
    public final CloudHttpClient client;
    public final String url;

    public ResponseRequest(CloudHttpClient cloudHttpClient, String str) {
        this.client = cloudHttpClient;
        this.url = str;
    }

    @Override // app.cloud.client.CloudHttpClient.Request
    public final Object execute() {
        MnoHttpClient mnoHttpClient = this.client.httpClient;
        // The URL is signed on each execution, so a retry picks up a refreshed token.
        return mnoHttpClient != null ? mnoHttpClient.newRequest(this.client.signUrl(this.url)).execute() : ResponseContent.empty("text/plain", 0);
    }
}
