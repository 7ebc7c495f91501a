/*
 * Parses a list of revisions, each element serialized back to text and parsed again as its own
 * ChangeResponse with its own error list.
 */
package app.cloud.response;

import app.io.StringProvider;
import app.json.JsonArray;
import app.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RevisionsResponse extends CloudAPIResponse {
    public List<ChangeResponse> revisions;

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);
        // An absent revisions key leaves an empty list; the list is null only when parseJson never
        // ran because the payload was null or invalid.
        revisions = new ArrayList<>();

        JsonArray revisionsJson = json.optJsonArray("revisions");

        if (revisionsJson != null) {
            for (int i = 0; i < revisionsJson.length(); i++) {
                revisions.add(new ChangeResponse(revisionsJson.optJsonObject(i).toString(), stringProvider));
            }
        }

        json.optInt("currentUSN", 0);
        json.optInt("lastConsecutiveUSN", -1);
    }

    public RevisionsResponse(String jsonPayload, StringProvider stringProvider) {
        super(jsonPayload, stringProvider);
    }
}
