/*
 * Dispatches one intent delivered to the background sync service according to its action. Each
 * non-null intent first replaces the local receiver for registrationComplete broadcasts. Cancel
 * and push-registration actions are handled without a network check. START, START_IF_NEEDED and
 * UPLOAD_LAST_POSITION run only when the mobile connection check passes, and fresh sync settings
 * are built first. Work is queued on the service or, for a position upload, handed to a
 * BookLastPageReadSync on a new thread; a null intent or a failed check stops the service.
 */
package app.sync.listener;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.annotation.BookSynchronizer;
import app.cloud.client.CloudService;
import app.documents.tasks.AndroidLibDataManager;
import app.prefs.DefaultPrefsHolder;
import app.sync.prefs.SyncBookSettings;
import app.util.text.StringHelpers;


import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.C2dmRegistration;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.util.network.NetworkUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SyncIntentHandler implements Runnable {
    public final Intent intent;
    public final BackgroundSyncService service;

    @Override // java.lang.Runnable
    public final void run() {
        BackgroundSyncService service = this.service;
        Intent intent = this.intent;
        AndroidLibDataManager dataManager = service.application.libraryManager;
        Set set;
        // The enabled services are looked up before any action is handled; each intent names its
        // own sync types, so the set does not gate the actions below.
        if (dataManager != null) {
            set = dataManager.getEnabledServices();
        } else {
            set = new HashSet<>();
        }
        if (intent != null) {
            Annotation annotation = null;
            // The old receiver is unregistered before the new one is registered, so repeated
            // intents leave one C2dmRegisterReceiver registered instead of stacking them.
            if (service.registrationReceiver != null) {
                LocalBroadcastManager.getInstance(service).unregisterReceiver(service.registrationReceiver);
            }
            service.registrationReceiver = service.new C2dmRegisterReceiver();
            LocalBroadcastManager.getInstance(service).registerReceiver(service.registrationReceiver, new IntentFilter("registrationComplete"));
            String action = intent.getAction();
            // CANCEL only flags the service and hands the queue reset to the shared AsyncTask
            // pool; it does not stop the service here.
            if ("CANCEL".equals(action)) {
                service.cancelled = true;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new SyncResetTask(service));
            } else if ("C2DM_REGISTRATION_ERROR".equals(action)) {
                String error = intent.getStringExtra("error");
                Log.w("BackgroundSyncService", "C2DM Error - " + error);
                // SERVICE_NOT_AVAILABLE puts registration in the Retry state and clears the stored
                // id. PHONE_REGISTRATION_ERROR and every other error code, including a missing
                // one, take the same full reset.
                if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                    CloudService cloudService = service.getCloudController();
                    C2dmRegistration.State state = C2dmRegistration.State.Retry;
                    Object settingsStore = cloudService.userPreferences.preferences;
                    int id = state.id;
                    DefaultPrefsHolder prefsHolder = (DefaultPrefsHolder) settingsStore;
                    StringHelpers.putIntPref(prefsHolder.prefs, "c2dmRegistrationState", id);
                    StringHelpers.putStringPref(prefsHolder.prefs, "c2dmRegistrationId", null);
                } else if ("PHONE_REGISTRATION_ERROR".equals(error)) {
                    service.resetRegistrationState();
                } else {
                    service.resetRegistrationState();
                }
            } else if ("C2DM_REGISTER".equals(action)) {
                // A successful registration stores the Present state together with the id from the
                // intent, which is null if the extra is absent.
                String registrationId = intent.getStringExtra("registration_id");
                CloudService cloudService = service.getCloudController();
                C2dmRegistration.State state = C2dmRegistration.State.Present;
                Object settingsStore = cloudService.userPreferences.preferences;
                int id = state.id;
                DefaultPrefsHolder prefsHolder = (DefaultPrefsHolder) settingsStore;
                StringHelpers.putIntPref(prefsHolder.prefs, "c2dmRegistrationState", id);
                StringHelpers.putStringPref(prefsHolder.prefs, "c2dmRegistrationId", registrationId);
            } else if ("C2DM_UNREGISTER".equals(action)) {
                service.resetRegistrationState();
            } else if (!NetworkUtils.instance.isMobileConnected()) {
                service.stopSelf();
            } else {
                SharedPreferences preferences = service.application.getPreferences();
                DefaultPrefsHolder prefsHolder = new DefaultPrefsHolder(preferences);
                BookSynchronizer bookSynchronizer = service.application.libraryManager.bookSynchronizer;
                // Settings are rebuilt for every sync intent. The UPLOAD_LAST_POSITION condition
                // below casts service.settings.preferences to DefaultPrefsHolder, and that cast
                // holds because the holder was set just here.
                service.settings = new SyncBookSettings(prefsHolder, bookSynchronizer);
                boolean protocolErrorIgnored = intent.getBooleanExtra("extraSuggestedProtocolErrorIgnored", false);
                if ("START".equals(intent.getAction())) {
                    // When the user starts a sync while one is already active, a broadcast asks
                    // the UI to show the sync dialog; the request is still queued below.
                    if (intent.getBooleanExtra("fromUser", false) && service.syncActive) {
                        BaseSyncListener syncListener = service.notifier;
                        if (syncListener != null) {
                            Intent notifyIntent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY");
                            notifyIntent.putExtra("DISPLAY_SYNCHRO_DIALOG", true);
                            syncListener.context.sendBroadcast(notifyIntent);
                        }
                    }
                    boolean autoSync = intent.getBooleanExtra("autoSync", false);
                    HashSet<SyncServiceType> serviceTypes = new HashSet<>();
                    int[] serviceTypeIds = intent.getIntArrayExtra("EXTRA_ACTIVE_SYNC_SERVICE_TYPES");
                    if (serviceTypeIds != null) {
                        // Each id is an ordinal into SyncServiceType.values(), so ids 0 and 2
                        // select the first and third constants. A repeated id collapses in the
                        // set, and an id outside the range throws ArrayIndexOutOfBoundsException;
                        // a missing array leaves the set empty.
                        for (int serviceTypeId : serviceTypeIds) {
                            serviceTypes.add(SyncServiceType.values()[serviceTypeId]);
                        }
                    }
                    service.queueSync(autoSync, protocolErrorIgnored, serviceTypes);
                } else if ("START_IF_NEEDED".equals(intent.getAction())) {
                    // A sync is queued only when the count sent in the intent is strictly greater
                    // than the local one. 12 against 10 queues an automatic BOOKARI_CLOUD sync, 10
                    // against 10 does nothing, and a missing extra reads as 0.
                    if (intent.getIntExtra("lastUpdateCount", 0) > service.getCloudController().getLastUpdateCount()) {
                        service.queueSync(true, protocolErrorIgnored, Collections.singleton(SyncServiceType.BOOKARI_CLOUD));
                    }
                } else if ("UPLOAD_LAST_POSITION".equals(intent.getAction())
                        && ((DefaultPrefsHolder) service.settings.preferences).prefs.getBoolean("syncLastPageReadPosition", true)
                        && BookariApplication.instance.libraryManager.cloudService.isSubscriptionValid() && service.isNetworkAllowed()) {
                    // The upload only gets here when the syncLastPageReadPosition preference is on
                    // (true if unset), the subscription is valid and the service allows network
                    // use. Otherwise the intent is dropped and the service keeps running.
                    int bookUuid = intent.getIntExtra("bookUuid", 0);
                    ReaderSDK sdk = ReaderSDK.from(intent.getIntExtra("readerSDK", ReaderSDK.UNKNOWN.id));
                    if ("UPLOAD_LAST_POSITION".equals(intent.getAction())) {
                        BookInfos infos = service.application.libraryManager.bookSynchronizer.getDocumentByUuid(bookUuid);
                        if (infos != null) {
                            // An annotation is fetched or created only for a book that exists, so
                            // an unknown uuid, including the default 0, starts no thread.
                            annotation = service.application.libraryManager.annotationService.getOrCreateAnnotation(infos, sdk);
                        }
                        BookInfos bookInfos = service.application.libraryManager.bookSynchronizer.getDocumentByUuid(bookUuid);
                        if (annotation != null && bookInfos != null) {
                            BookLastPageReadSync lastPageReadSync = new BookLastPageReadSync(service, bookInfos, annotation);
                            new Thread(lastPageReadSync).start();
                        }
                    }
                }
            }
        } else {
            service.stopSelf();
        }
    }

    public SyncIntentHandler(BackgroundSyncService backgroundSyncService, Intent intent) {
        this.service = backgroundSyncService;
        this.intent = intent;
    }
}
