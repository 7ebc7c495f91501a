/*
 * Builds a SyncCheckpoint from a reply: the time before which a full sync is needed, an update
 * count, and a suggested and needed protocol pair.
 */
package app.cloud.response;

import app.sync.model2.ProtocolPair;
import app.sync.model2.SyncCheckpoint;
import app.io.StringProvider;
import app.json.JsonObject;

import java.util.Date;

public class SyncInfoResponse extends CloudAPIResponse {
    public SyncCheckpoint syncInfo;

    public SyncInfoResponse(String jsonPayload, StringProvider stringProvider) {
        super(jsonPayload, stringProvider);
    }

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);

        ProtocolPair protocolPair = new ProtocolPair();
        JsonObject api = json.optJsonObject("api");
        if (api != null) {
            protocolPair = new ProtocolPair(
                    api.optInt("suggestedProtocol", 0),
                    api.optInt("neededProtocol", 0)
            );
        }

        // fullSyncBefore is epoch milliseconds, so a missing value gives Date(0); a missing api
        // object keeps the default ProtocolPair.
        syncInfo = new SyncCheckpoint(
                new Date(json.optLong("fullSyncBefore", 0)),
                json.optInt("updateCount", 0),
                protocolPair
        );
    }
}
