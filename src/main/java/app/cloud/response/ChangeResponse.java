/*
 * Parses one change record into an ObjectRevision, turning the numeric type and action codes into
 * their enums, and reads a resetMaxRevision count; any missing key falls back to 0.
 */
package app.cloud.response;

import app.sync2.ObjectRevision;
import app.io.StringProvider;
import app.json.JsonObject;

import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class ChangeResponse extends CloudAPIResponse {
    public ObjectRevision change;
    public int resetMaxRevision;

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);

        ObjectRevision change = new ObjectRevision(
                SynchroType.from(json.optInt("type", 0)),
                json.optInt("localId", 0),
                json.optInt("guid", 0),
                json.optInt("revision", 0),
                SynchroAction.from(json.optInt("action", 0))
        );

        json.optInt("targetUuid", 0);
        CloudFileType.from(json.optInt("fileType", 0));

        this.change = change;

        // resetMaxRevision stays 0 when the key is absent, and also when the payload was null or
        // not valid JSON, because parseJson then never runs.
        resetMaxRevision = json.optInt("resetMaxRevision", 0);
    }

    public ChangeResponse(String jsonPayload, StringProvider stringProvider) {
        super(jsonPayload, stringProvider);
    }
}
