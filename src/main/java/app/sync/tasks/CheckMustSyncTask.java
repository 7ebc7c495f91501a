/*
 * Asks the cloud for its sync status and decides whether the sync should go on; shouldStop returns
 * finished, which execute sets on each outcome that ends the sync. The request goes to
 * sync/sync/status with the device's registration id. A null reply, or one with no sync info,
 * sends CONNECTION_FAILED. A needed protocol above 8 always stops the sync. A suggested protocol
 * above 8 stops it only if the store is not dirty and the notification preference is on. Otherwise
 * an error in the response is broadcast for the account and also stops it. If nothing stops the
 * sync, syncStore.synced records whether the server's maxUsn differs from the stored update count.
 */
package app.sync.tasks;

import app.cloud.client.CloudHttpClient;
import app.sync.prefs.SyncBookSettings;
import app.sync.listener.BaseSyncListener;
import app.prefs.DefaultPrefsHolder;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;
import app.sync.model2.SyncCheckpoint;
import app.cloud.sync.json.SyncDataStore;
import app.cloud.response.SyncInfoResponse;
import app.sync.service.SyncManager;
import app.io.UrlBuilder;
import codec.NoteCodec;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.services.SyncNotification;

import java.util.Objects;

public class CheckMustSyncTask extends BaseSyncTask {

    /**
     * Starts false and execute only ever sets it to true, so once set, this instance keeps
     * reporting that the sync should stop.
     */
    public boolean finished;
    public final SyncDataStore syncApi;
    /**
     * Read once, in the constructor; it is true when there are no reader settings or the key is
     * missing.
     */
    public final boolean displayProtocolNotification;

    @Override
    public boolean shouldStop() {
        return finished;
    }

    public CheckMustSyncTask(SyncManager context) {
        super(context);
        syncApi = context.bookFileStore;
        SyncBookSettings readerSettings = context.readerSdk;
        // Assumes the reader settings' preferences object is a DefaultPrefsHolder.
        displayProtocolNotification = readerSettings != null
                ? ((DefaultPrefsHolder) readerSettings.preferences).prefs.getBoolean("displayCloudProtocolNotification", true)
                : true;
    }

    @Override
    public void execute() throws Exception {
        // Read before the request, so the final comparison uses the count stored before this run.
        int oldUsn = settings.getLastUpdateCount();
        SyncInfoResponse response;

        SyncDataStore cloudRepository = syncApi;
        CloudHttpClient requestExecutor2 = requestExecutor;
        String gcmRegistrationId = settings.getC2dmRegistration().registrationId;
        // The store's urlBuilder is only null-checked; the URL itself starts from the static
        // cloudRootUrl.
        Objects.requireNonNull(cloudRepository.urlBuilder);
        UrlBuilder url = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
        url.appendPath("sync/sync/status");
        url.appendParam("gcmRegistrationId", gcmRegistrationId);
        String finishUrl = SyncUrlBuilder.finishUrl(url);
        String fetchText = requestExecutor2.fetchText(finishUrl);
        // A null body leaves response null, which leads to the connection-failure branch.
        response = fetchText != null ? new SyncInfoResponse(fetchText, cloudRepository.stringProvider) : null;

        if (response != null && response.syncInfo != null) {
            SyncCheckpoint syncInfo = response.syncInfo;
            int requiredVersion = syncInfo.syncApi.neededProtocol;
            Objects.requireNonNull(NoteCodec.logger);
            int requiredProtocolError;
            // protocol versions above 8 are not supported by this client
            if (requiredVersion > 8) {
                SyncNotification notification = SyncNotification.NEEDED_PROTOCOL_ERROR;
                ((BaseSyncListener) listener).sendNotification(notification);
                ((BackgroundSyncService.SyncErrorNotifier) listener).service.fullSyncPending = true;
                requiredProtocolError = 1;
            } else {
                requiredProtocolError = 0;
            }
            if (requiredProtocolError != 0) {
                finished = true;
            } else {
                SyncCheckpoint syncInfoPropertiesSuggested = response.syncInfo;
                int suggestedVersion = syncInfoPropertiesSuggested.syncApi.suggestedProtocol;
                Objects.requireNonNull(NoteCodec.logger);

                int suggestedProtocolError;
                // For example, a suggested protocol of 9 with a clean store and the preference on
                // stops the sync. The same 9 with a dirty store, or with the preference off, goes
                // on to the error check.
                if (!syncStore.dirty && suggestedVersion > 8 && displayProtocolNotification) {
                    SyncNotification notification = SyncNotification.SUGGESTED_PROTOCOL_ERROR;
                    ((BaseSyncListener) listener).sendNotification(notification);
                    ((BackgroundSyncService.SyncErrorNotifier) listener).service.fullSyncPending = true;
                    suggestedProtocolError = 1;
                } else {
                    suggestedProtocolError = 0;
                }
                if (suggestedProtocolError != 0) {
                    finished = true;
                } else if (response.hasErrors()) {
                    int i = accountUuid;
                    ResponseApiError error = response.firstError();
                    ((BackgroundSyncService.SyncErrorNotifier) listener).broadcastError(i, error);
                    finished = true;
                }
            }

        } else {
            Objects.requireNonNull(NoteCodec.logger);
            ((BaseSyncListener) listener).sendNotification(SyncNotification.CONNECTION_FAILED);
            boolean fullSyncPending = ((BackgroundSyncService.SyncErrorNotifier) listener).service.fullSyncPending;
            finished = true;
        }

        // response is never null here, because every path that leaves it null also sets finished.
        if (!finished) {
            SyncCheckpoint usnFragment = response.syncInfo;
            // For example, a stored count of 120 and a server maxUsn of 125 set synced to true;
            // equal values set it to false.
            syncStore.synced = usnFragment.maxUsn != oldUsn;
        }
    }

    @Override
    public String getName() {
        return "CheckMustSyncTask";
    }
}
