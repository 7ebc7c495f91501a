/*
 * Fetches the user's usage data from sync/user/usage and saves the response text in the cloud
 * settings. It then records the current time as the last sync date.
 */
package app.sync.tasks;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.ResponseRequest;
import app.sync2.SyncUrlBuilder;
import app.sync.service.SyncManager;
import app.network.ResponseContent;
import codec.NoteCodec;

import java.util.Date;
import java.util.Objects;

/**
 * Task of reading the status of the current subscription
 */
public class UpdateSubscriptionTask extends BaseSyncTask {

    public UpdateSubscriptionTask(SyncManager context) {
        super(context);
    }

    @Override
    public void execute() throws Exception {
        // update user usage subscription informations
        CloudHttpClient requestExecutor2 = requestExecutor;

        // endpoints is only null-checked; the URL comes from the static pathUrl.
        Objects.requireNonNull(endpoints);
        String usageHttpGet = SyncUrlBuilder.pathUrl("sync/user/usage");
        ResponseRequest request = new ResponseRequest(requestExecutor2, usageHttpGet);
        // The request is run through executeWithRetry with 1 as its second argument. A null or
        // unsuccessful response skips saving the usage data but not the date.
        ResponseContent response2 = (ResponseContent) requestExecutor2.executeWithRetry(request, 1);
        // Get usage subscription informations from server
        if (response2 != null && response2.isSuccess()) {
            String message = "userUsageResponseContent: " + response2;
            Objects.requireNonNull(NoteCodec.logger);
            settings.saveUsageStatistics(response2.asString());
        }

        // Runs whether or not the usage request succeeded, storing milliseconds since the epoch.
        settings.saveLastSyncDate(new Date().getTime());
    }

    @Override
    public String getName() {
        return "UpdateSubscriptionTask";
    }
}
