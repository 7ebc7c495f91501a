/*
 * Turns sync-service broadcasts into UI feedback: three receivers (per-event notifications, global
 * progress, API errors) are built in the constructor but listen only after registerReceivers,
 * which does nothing when no sync service is enabled. Notification intents either open a fresh
 * progress dialog or are mapped to a lifecycle event and passed to handleSyncEvent.
 * handleSyncEvent merges update counts into the shared report, moves currentDialog through start,
 * progress, stop and cancel, and may suggest a tip on stop. Error intents are decoded from JSON
 * and dispatched, with this instance as the fallback action, which loops back into
 * handleSyncEvent. synchronize checks the network off the main thread before starting, or falls
 * back to sign-in when no service type is active.
 */
package app.cloud.sync2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import app.book.open.DialogHost;
import app.cache.store.DocumentSynchroDao;
import app.cloud.login.CloudLoginManager;
import app.cloud.response.ResponseApiErrorJsonConverter;
import app.cloud.sync.CloudSyncProvider;
import app.database.SqliteTemplate;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.json.JsonObject;
import app.library.sync.SyncNotifier;
import app.popup.TipsManager;
import app.sync.error.ApiErrorAction;
import app.sync.error.ApiErrorDispatcher;
import app.sync.error.NotificationAction;
import app.sync.error.NotificationActions;
import app.sync.model.CloudToken;
import app.sync2.ResponseApiError;
import app.sync2.SyncReport;
import app.ui.util.ReceiverRegistration;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.Tip;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.services.DialogLifecyle;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.json.JSONException;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the fallback ApiErrorAction for any cloud error that has no dedicated handler in
 * ApiErrorDispatcher.
 */
public class SyncDialogManager implements SyncProgressDialog.CancelCallback, ApiErrorAction {
    private static final String LOG_TAG = "SynchroDialogManager";

    public final CloudSyncProvider serviceProvider;
    public final SyncDialogListener listener;
    public final SyncProgressDialog.LifecycleListener lifecycleListener;
    public final CloudLoginManager syncPreferences;
    /**
     * Running totals for the current sync. Each count only grows, by taking the maximum of what
     * chunks report, and START, STOP and CANCEL reset it.
     */
    public final SyncReport report;
    public final Context context;
    public final ResponseApiErrorJsonConverter api;
    public DialogHost dialogManager;
    /**
     * Null when no progress dialog is open. NotifyReceiver sets it and STOP clears it; CANCEL
     * dismisses the dialog but keeps the reference, so a later START reuses that object.
     */
    public SyncProgressDialog currentDialog;
    /**
     * Read on STOP to decide whether to suggest the sync tip. This class only ever clears it.
     */
    public boolean synchro;
    public ReceiverRegistration notifyReceiver;
    public ReceiverRegistration progressReceiver;
    public ReceiverRegistration errorReceiver;

    public SyncDialogManager(DialogHost dialogManager, Context context, CloudSyncProvider serviceProvider, SyncDialogListener listener, SyncProgressDialog.LifecycleListener lifecycleListener, boolean autoSync) {
        this.dialogManager = dialogManager;
        this.context = context;
        this.serviceProvider = serviceProvider;
        this.listener = listener;
        this.lifecycleListener = lifecycleListener;
        // Used by ErrorReceiver to decode the JSON error carried in the SYNC_MESSAGE extra.
        this.api = new ResponseApiErrorJsonConverter(serviceProvider.getStringProvider());

        // Built with the caller's autoSync flag, whereas startSync always makes its own login
        // manager with autoSync set to true.
        syncPreferences = new CloudLoginManager(dialogManager, serviceProvider, null, autoSync);

        report = new SyncReport();

        // Each receiver is paired with one intent action here; none receives anything until
        // registerReceivers runs.
        this.notifyReceiver = new ReceiverRegistration(context, new NotifyReceiver(), new IntentFilter("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY"));
        this.progressReceiver = new ReceiverRegistration(context, new ProgressReceiver(), new IntentFilter("com.ixrovel.reader.android.INTENT_SYNC_GLOBAL_PROGRESS"));
        this.errorReceiver = new ReceiverRegistration(context, new ErrorReceiver(), new IntentFilter("com.ixrovel.reader.android.INTENT_SYNC_ERROR"));
    }

    @Override
    public void handle(ResponseApiError responseApiError, DialogHost dialogManager, Map<String, Object> extra) {
        // progress and max are passed as 0, and the report is compared with itself, so the count
        // merge in handleSyncEvent never fires for errors routed here.
        handleSyncEvent(responseApiError.getDialogLifecycle(), responseApiError.getMessage(), 0, 0, report);
    }

    public void unregisterReceivers() {
        notifyReceiver.unregister();
        progressReceiver.unregister();
        errorReceiver.unregister();
    }

    public void registerReceivers() {
        // With no enabled service, both the receiver registration and the reset of the global
        // progress button are skipped.
        if (serviceProvider.getEnabledServices().isEmpty())
            return;
        // initialize the big "synchronizing" button
        ((SyncNotifier) listener).activity.notifyGlobalProgress(0, false);
        // register for delayed actions
        notifyReceiver.register();
        progressReceiver.register();
        errorReceiver.register();
    }

    public class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A DISPLAY_SYNCHRO_DIALOG intent only opens a dialog; it is not treated as a
            // lifecycle event.
            if (intent.getBooleanExtra("DISPLAY_SYNCHRO_DIALOG", false)) {
                // dismiss the current dialog if any
                if (currentDialog != null)
                    AppUtils.Helpers.dismissDialog(currentDialog.dialogManager, currentDialog.progressDialog);

                // Any earlier dialog has just been dismissed, so only one progress dialog is
                // tracked at a time.
                currentDialog = new SyncProgressDialog(dialogManager, SyncDialogManager.this, lifecycleListener);
                // display immediately
                currentDialog.updateProgress(currentDialog.context.getString(R.string.sync_msg_start), -2, -1);
            } else {
                // The integer notification type is mapped to a SyncNotification;
                // SYNCHRONIZED_DOCUMENT is reported to the listener and skips handleSyncEvent
                // entirely.
                SyncNotification syncNotification = SyncNotification.from(intent.getExtras().getInt("SYNC_NOTIFY_TYPE"));
                if (syncNotification == SyncNotification.SYNCHRONIZED_DOCUMENT) {
                    // A missing document type extra defaults to id 0 before being mapped by
                    // DocumentType.fromId.
                    final int documentTypeId = intent.getExtras().getInt("SYNC_DOCUMENT_TYPE", 0);
                    listener.onDocumentSynchronized(DocumentType.fromId(documentTypeId));
                } else {
                    final int account = intent.getExtras().getInt("ACCOUNT_UUID", 0);
                    final String message = intent.getStringExtra("SYNC_MESSAGE");
                    long progress = intent.getLongExtra("SYNC_PROGRESS", -1);
                    long max = intent.getLongExtra("SYNC_MAX", -1);

                    // Missing count extras default to 0, which can never raise the running totals.
                    SyncReport chunkProcessingReport = new SyncReport(
                            intent.getIntExtra("NB_ANNOTATION_OBJECTS_UPDATED", 0),
                            intent.getIntExtra("NB_BOOK_OBJECTS_UPDATED", 0)
                    );

                    handleSyncEvent(syncNotification.lifecycle, message, progress, max, chunkProcessingReport);

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("accountUuid", account);
                    // Only the notification types registered in NotificationActions show an extra
                    // dialog, after the lifecycle event has been handled; for any other type
                    // nothing more happens.
                    NotificationAction notificationAction = NotificationActions.notificationHandlers.get(syncNotification);
                    if (notificationAction != null) {
                        notificationAction.show(dialogManager, extra);
                    }
                }
            }
        }
    }

    /**
     * The report is updated only when a chunk raises at least one count, and then both counts take
     * their maxima. Example: report 3 annotations and 5 books, chunk 4 and 2, gives 4 and 5 and
     * notifies the listener; a chunk of 2 and 5 changes nothing.
     */
    public final void handleSyncEvent(DialogLifecyle action, String message, long progress, long max, SyncReport chunkProcessingReport) {
        if (report.nbAnnotationObjectsUpdated < chunkProcessingReport.nbAnnotationObjectsUpdated
                || report.nbBookObjectsUpdated < chunkProcessingReport.nbBookObjectsUpdated) {
            report.nbBookObjectsUpdated = Math.max(report.nbBookObjectsUpdated, chunkProcessingReport.nbBookObjectsUpdated);
            report.nbAnnotationObjectsUpdated = Math.max(report.nbAnnotationObjectsUpdated, chunkProcessingReport.nbAnnotationObjectsUpdated);
            listener.onReportUpdated(this.report);
        }

        switch (action) {
            case START:
                if (currentDialog != null) {
                    // The incoming message is shown only while the dialog runs and has not been
                    // cancelled; the dialog is then reset to the start message either way.
                    if (currentDialog.running && !currentDialog.cancelled)
                        currentDialog.updateProgress(message, progress, max);

                    // reset the dialog
                    currentDialog.cancelled = false;
                    currentDialog.updateProgress(currentDialog.context.getString(R.string.sync_msg_start), -2, -1);
                }
                // Resetting after the merge above means that counts carried by a START event reach
                // the listener once and are then dropped.
                report.reset();
                break;
            case STOP:
                if (currentDialog != null) {
                    if (currentDialog.running && !currentDialog.cancelled)
                        currentDialog.updateProgress(message, progress, max);

                    // The dialog is dismissed and forgotten, so later PROGRESS events do nothing
                    // until a new dialog is opened.
                    AppUtils.Helpers.dismissDialog(currentDialog.dialogManager, currentDialog.progressDialog);
                    currentDialog = null;
                }
                ((SyncNotifier) listener).activity.flushCoversIfNeeded();
                // Get subscription
                final EndUserSubscription subscription = serviceProvider.getReaderSettings().getSubscription();
                // Suggest the sync tip when the cloud holds no book yet but local documents have a UUID
                if (synchro && subscription != null && subscription.getBooksStat().value == 0) {
                    // Reaches the document table through the provider; both casts must hold for
                    // this to run.
                    DocumentSynchroDao documentDao = (DocumentSynchroDao) ((GenericDocumentService2) serviceProvider.getSortOrder()).documentStore;
                    // Counts local documents whose uuid is set; the placeholder is replaced with
                    // the DAO's table name.
                    String query = "SELECT COUNT(id) FROM @@document@@ WHERE uuid != 0 AND uuid IS NOT NULL"
                            .replace("@@document@@", documentDao.getTableName());
                    if (((SqliteTemplate) documentDao.template).queryForInteger(query, new Object[0]) > 0) {
                        MnoActivity activity = ((SyncNotifier) listener).activity;
                        new TipsManager(activity, activity.getPreferences3()).showTip(Tip.CLOUD_USING_SYNC, null);
                    }
                }
                // Cleared only after the tip check, which reads it.
                synchro = false;
                report.reset();
                break;
            case PROGRESS:
                if (currentDialog != null && currentDialog.running && !currentDialog.cancelled)
                    currentDialog.updateProgress(message, progress, max);
                break;
            case CANCEL:
                // display error in current progress dialog
                if (currentDialog != null) {
                    // The cancelled flag blocks later PROGRESS updates on this dialog until a
                    // START event clears it again.
                    currentDialog.cancelled = true;
                    Toast.makeText(currentDialog.context, (CharSequence) message, Toast.LENGTH_LONG).show();
                    AppUtils.Helpers.dismissDialog(currentDialog.dialogManager, currentDialog.progressDialog);
                }
                // set error icon
                ((SyncNotifier) listener).showSyncError();
                synchro = false;
                report.reset();
                break;
            // Any other lifecycle value also ends the sync, without touching the dialog or the
            // report.
            default:
                synchro = false;
                Log.w(LOG_TAG, "Unsupported SyncService action " + action + " - " + message);
                break;
        }
    }

    public class ErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get account
            final int accountUuid = intent.getExtras().getInt("ACCOUNT_UUID", 0);

            // Get the API error
            String apiError = intent.getStringExtra("SYNC_MESSAGE");

            try {
                // Convert JSON to Response error
                ResponseApiError responseApiError = api.decode(new JsonObject(apiError));
                // Log
                Log.d(LOG_TAG, "responseApiError: " + responseApiError);
                Log.d(LOG_TAG, "cloudApiError: " + responseApiError.getCloudError());

                // Handle the API error
                Map<String, Object> params = new HashMap<>();
                params.put("accountUuid", accountUuid);
                // The token is added only when one is stored for the account; handlers must allow
                // it to be absent.
                CloudToken token = serviceProvider.getReaderSettings().tokenDao.find(accountUuid);
                if (token != null) {
                    params.put("token", token.token);
                }

                // Errors without a dedicated handler come back to handle() above.
                ApiErrorDispatcher.dispatch(SyncDialogManager.this, responseApiError, dialogManager, params);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error extracting JSON to ResponseApiError: " + apiError, e);
            }
        }
    }

    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 with the button hidden when the extras are missing.
            double progress = intent.getDoubleExtra("SYNC_GLOBAL_PROGRESS", 0);
            boolean showProgress = intent.getBooleanExtra("SYNC_SHOW_GLOBAL_PROGRESS", false);
            // update the big 'synchronizing' button
            ((SyncNotifier) listener).activity.notifyGlobalProgress(progress, showProgress);
        }
    }

    public void startSync() {
        // Builds a new login manager on each call, with autoSync forced on, instead of reusing
        // syncPreferences.
        new CloudLoginManager(this.dialogManager, this.serviceProvider, null, true).startSignIn(null);
    }

    public void synchronize(Set<SyncServiceType> activeServiceTypes, boolean forceSync) {
        // The network check runs on the io scheduler inside the host's loader transform, and
        // SyncStartCallback receives its result on the main thread. Errors go to RxJava's
        // missing-handler consumer.
        if (!activeServiceTypes.isEmpty()) {
            io.reactivex.rxjava3.core.Observable.defer(new NetworkAvailabilitySupplier(this, activeServiceTypes))
                    .compose(this.dialogManager.getLoader())
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SyncStartCallback(this, activeServiceTypes, forceSync), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        } else {
            // With no active service type, sync starts through sign-in.
            startSync();
        }
    }

    /**
     * onReportUpdated receives the shared report object itself, which is later reset in place.
     */
    public interface SyncDialogListener {
        void onReportUpdated(SyncReport report);

        void onDocumentSynchronized(DocumentType documentType);
    }
}
