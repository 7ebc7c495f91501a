/*
 * Posts form parameters to a token-signed URL and returns the response text;
 * CloudHttpClient.fetchWithParams runs it through executeWithRetry.
 */
package app.cloud.client;

import codec.NoteCodec;

import com.ixrovel.util.network.MnoHttpClient;

import java.util.Map;
import java.util.Set;

public final class ParamsRequest implements CloudHttpClient.Request {
    public final CloudHttpClient client;
    public final Map params;
    public final String url;

    public ParamsRequest(CloudHttpClient cloudHttpClient, String str, Map map) {
        this.client = cloudHttpClient;
        this.url = str;
        this.params = map;
    }

    @Override // app.cloud.client.CloudHttpClient.Request
    public final Object execute() {
        String text;
        Map map = this.params;
        MnoHttpClient mnoHttpClient = this.client.httpClient;
        // Without an HTTP client it returns "" and nothing is posted.
        if (mnoHttpClient != null) {
            // The URL is signed on each execute, so a retry after a 401 uses the newly fetched
            // token.
            String signedUrl = this.client.signUrl(this.url);
            NoteCodec.INSTANCE.getClass();
            if (map != null) {
                for (String str2 : (Set<String>) map.keySet()) {
                    String str3 = (String) map.get(str2);
                    NoteCodec.INSTANCE.getClass();
                }
            }
            MnoHttpClient.Request newRequest = mnoHttpClient.newRequest(signedUrl);
            // A null map sends the post with no parameters.
            if (map != null) {
                newRequest.params.putAll(map);
            }
            text = newRequest.postForText();
            NoteCodec.INSTANCE.getClass();
        } else {
            text = "";
        }
        return text;
    }
}
