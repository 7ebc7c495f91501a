/*
 * Runs repeated license checks in the background, driven by a Timer and by connectivity
 * broadcasts. onCreate builds the receiver registration; the first onStartCommand creates the
 * timer and registers it, while later starts replace the timer and run a LicenseRefresher. Each
 * LicenseCheckTask runs under STATE_LOCK: it waits for the account, sends a tracking request,
 * applies any license data, fetches marketing operations and reschedules itself with a doubling
 * delay capped at one hour. A non-empty tracking response or a stop request leads to shutdown,
 * which stops the service and so reaches onDestroy.
 */
package com.ixrovel.android.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import app.eula.AppUtils;
import app.license.LicenseCallback;
import app.license.LicenseRefresher;
import app.license.marketing.MarketingOperationManager;
import app.license.url.LicenseUrlBuilder;
import app.ui.util.ReceiverRegistration;
import app.io.zip.DateTokenReader;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.MnoService;
import com.ixrovel.util.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class IxrovelService extends MnoService {

    /**
     * Serializes the body of every LicenseCheckTask run, so two checks never apply data at once.
     */
    public final static Object STATE_LOCK = new Object();

    public BookariApplication application;

    /**
     * Set by scheduleCheck and cleared at the start of each run; onStartCommand treats false as
     * the first start.
     */
    public boolean rescheduled;
    public boolean licenseChecked;
    /**
     * Set only by shutdown and read by run before and after the tracking request.
     */
    public boolean stopRequested;

    /**
     * Null until onStartCommand and after cancelTimer; scheduleCheck drops its task while it is
     * null.
     */
    public Timer timer;
    public ReceiverRegistration connectivityMonitor;

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!noConnectivity) {
                    // A delay of 0 checks as soon as the timer thread is free; that task's
                    // follow-up delay is 0 * 2 = 0, which run turns into three minutes.
                    scheduleCheck(0);
                }
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // scan results are not handled
            }
        }
    }

    public class LicenseCheckTask extends TimerTask {

        public final long delayMillis;

        public LicenseCheckTask(long delay) {
            delayMillis = delay;
        }

        public void sendTrackingRequest() {

            Timber.Tree log = Timber.asTree();

            // Does no network work unless NetworkUtils reports a mobile connection, leaving
            // licenseChecked unchanged.
            if (!NetworkUtils.instance.isMobileConnected()) return;

            try {
                LicenseUrlBuilder builder = new LicenseUrlBuilder(application);
                String url = builder.buildTrackDeviceUrl();
                log.d("track url[" + url.length() + "]: " + url);

                String response = AppUtils.Helpers.downloadText(url);
                // Only a non-empty response counts as license data; marketing operations are
                // fetched either way, and shutdown follows only after data was applied.
                boolean updateFromTracking = StringUtils.isNotEmpty(response);
                if (updateFromTracking) {
                    applyLicenseData(IxrovelService.this, response);
                }

                fetchMarketingOperations();

                if (updateFromTracking) {
                    shutdown();
                }
            } catch (Exception e) {
                // Any exception here, including from the marketing fetch or shutdown, is only
                // logged, and run goes on to its stopRequested check.
                log.e(e);
            }
        }

        public final void fetchMarketingOperations() throws UnsupportedEncodingException {
            // UnsupportedEncodingException from building this URL propagates to the catch in
            // sendTrackingRequest.
            String url = new LicenseUrlBuilder(application).buildUrl(io.mikael.urlbuilder.UrlBuilder.fromString(LicenseUrlBuilder.baseUrl).withPath("/api/marketingOperationsForUser"));
            Timber.d("marketing url[" + url.length() + "]: " + url);
            String content = AppUtils.Helpers.downloadText(url);
            if (StringUtils.isNotEmpty(content)) {
                MarketingOperationManager operationManager = application.libraryManager.readerSettings;
                // The raw content is saved before parsing, so the stored copy is written even if
                // parseOperations throws; apply writes it asynchronously.
                operationManager.preferences.edit().putString("currentMarketingOperations", content).apply();
                operationManager.setOperations(operationManager.parseOperations(content));
            }
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            // This is the Timer's own thread, so the lower priority also applies to every later
            // task it runs.
            thread.setPriority(Thread.MIN_PRIORITY);

            synchronized (STATE_LOCK) {

                rescheduled = false;

                if (!application.isAccountReady()) {
                    // The retry task carries 10000 ms, so once the account is ready its follow-up
                    // delay is 20000 ms.
                    scheduleCheck(10000);
                    return;
                }

                if (!stopRequested) {

                    sendTrackingRequest();

                    if (stopRequested) {
                        releaseMonitor();
                        return;
                    }

                    // Backoff from an immediate check: 0 gives 180000, then 360000, 720000,
                    // 1440000, 2880000, and 5760000 is capped to 3600000, the hourly rate from
                    // then on.
                    long delay = delayMillis * 2;

                    if (delay <= 0) {
                        delay = 3 * 60 * 1000;
                    } else if (delay > 3600 * 1000) {
                        delay = 3600 * 1000;
                    }

                    scheduleCheck(delay);
                    // After a completed pass the connectivity receiver is unregistered, so later
                    // checks come from this schedule.
                    releaseMonitor();

                } else {
                    shutdown();
                }
            }
        }
    }

    /**
     * Parses "::"-separated tokens in order: a LicenseState name, a date in dd/MM/yyyy format, a
     * message and a "true" flag for an empty library. Any parsing failure resets the callback, and
     * licenseChecked is set in every branch, even after a failure.
     */
    public static void applyLicenseData(IxrovelService service, String data) {
        LicenseCallback callback = service.application.licenseCallback;
        if (data != null) {
            try {
                final DateTokenReader reader = new DateTokenReader(data, "::");
                reader.dateFormat = "dd/MM/yyyy";
                // The token must exactly match a constant name; an unknown or null token throws
                // and ends in the reset below.
                LicenseState licenceState = Enum.valueOf(LicenseState.class, reader.nextToken());
                Date expirationDate = reader.nextDate();
                String msg = reader.nextToken();
                if (msg == null) msg = "";
                boolean isLibraryEmpty = StringUtils.isSameValue(reader.nextToken(), "true");

                // When nextDate yields null the callback is updated without an expiration.
                if (expirationDate != null) {
                    callback.updateWithExpiration(licenceState, msg, expirationDate, isLibraryEmpty);
                } else {
                    callback.update(licenceState, msg, isLibraryEmpty);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.reset();
                }
            }

            service.licenseChecked = true;
        } else {
            callback.reset();
            service.licenseChecked = true;
        }
    }

    /**
     * Timer.cancel lets a running task finish but stops later ones; after nulling, scheduleCheck
     * does nothing until onStartCommand creates a new timer.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void scheduleCheck(final long delay) {
        // The flag is set even when no timer exists and the task is dropped.
        rescheduled = true;
        TimerTask task = new LicenseCheckTask(delay);

        synchronized (this) {
            // Timer.schedule rejects negative delays with IllegalArgumentException, so they become
            // three minutes instead.
            if (timer != null) timer.schedule(task, delay < 0 ? 3 * 60 * 1000 : delay);
        }
    }

    public void shutdown() {
        Timber.Tree log = Timber.asTree();

        log.d("stop");
        stopRequested = true;

        // If no license data was applied during this service's life, the callback is reset before
        // stopping.
        if (!licenseChecked) {
            log.d("Failed to notify...");
            application.licenseCallback.reset();
        }

        releaseMonitor();
        // stopSelf leads the system to call onDestroy, which releases the monitor again and
        // cancels the timer.
        stopSelf();
    }

    public synchronized void releaseMonitor() {
        if (connectivityMonitor != null) {
            connectivityMonitor.unregister();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The receiver is built here but only registered on the first onStartCommand; of the three
        // actions only connectivity changes trigger a check.
        BroadcastReceiver receiver = new ConnectivityReceiver();

        IntentFilter wifiIntents = new IntentFilter();
        wifiIntents.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiIntents.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIntents.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityMonitor = new ReceiverRegistration(this, receiver, wifiIntents);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.Tree log = Timber.asTree();
        log.d("onDestroy");
        log.d("Removing location listeners");

        releaseMonitor();
        cancelTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start stores the application, creates the timer and registers the connectivity
        // receiver.
        if (!rescheduled) {
            super.onStartCommand(intent, flags, startId);
            application = getBookariApplication();
            synchronized (this) {
                timer = new Timer();
            }
            connectivityMonitor.register();
        } else {
            synchronized (this) {
                // A later start cancels the old timer, dropping its pending tasks, before a new
                // timer replaces it and LicenseRefresher runs.
                cancelTimer();
                synchronized (this) {
                    timer = new Timer();
                }
            }
            execute(new LicenseRefresher(IxrovelService.this));
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

}
