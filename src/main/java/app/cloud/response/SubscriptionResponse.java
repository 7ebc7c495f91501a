/*
 * Reads an end-user subscription unless the reply carries errors, and reports STATUS_VALID when
 * there are none; a second constructor builds a reply from a known status without any server
 * payload.
 */
package app.cloud.response;

import app.io.StringProvider;
import app.json.JsonObject;

import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.sync.CloudAPIError;

public class SubscriptionResponse extends CloudAPIResponse {
    public EndUserSubscription subscription;

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);

        subscription = new EndUserSubscription();
        if (!hasErrors()) {
            subscription = EndUserSubscription.from(json);
        }
    }

    @Override public CloudAPIError defaultError() {
        return CloudAPIError.STATUS_VALID;
    }

    public CloudAPIError status;
    public CloudAPIError getStatus() {
        // A status given to the status constructor wins; otherwise the first server error or
        // STATUS_VALID is returned.
        return status != null ? status : getError();
    }

    public SubscriptionResponse(CloudAPIError error, StringProvider stringProvider) {
        super("{}", stringProvider);
        this.status = error;
    }

    public SubscriptionResponse(String jsonPayload, StringProvider stringProvider) {
        super(jsonPayload, stringProvider);
    }

}
