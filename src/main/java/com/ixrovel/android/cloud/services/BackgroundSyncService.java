/*
 * Runs sync jobs on a background thread. createIntent, startSync and scheduleAutoSync build
 * intents that reach onStartCommand and are handled by SyncIntentHandler. queueSync adds the
 * requested SyncServiceType values to serviceTypeQueue without duplicates and starts a
 * Synchronizer thread only if none exists. That thread checks the network and subscription for
 * cloud syncs, then drains the queue, broadcasting running totals after each type, and finally
 * posts SyncFinishTask to mainHandler. SyncErrorNotifier shows messages and quota errors to the
 * UI, and sendBroadcast keeps the last intent so a repeated request can replay it.
 */
package com.ixrovel.android.cloud.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.client.CloudService;
import codec.NoteCodec;
import app.cover.CoverManager;
import app.documents.tasks.ExternalPathMapper;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.notes.export.NoteFileManager;
import app.prefs.DefaultPrefsHolder;
import app.reader.request.AppEnvironment;
import app.sync.listener.BaseSyncListener;
import app.sync.listener.SyncFinishTask;
import app.sync.listener.SyncIntentHandler;
import app.sync.listener.SyncInterruptTask;
import app.sync.listener.SyncNotificationMessages;
import app.sync.listener.ToastTask;
import app.sync.prefs.SyncBookSettings;
import app.sync2.BookariProvider;
import app.sync2.ResponseApiError;
import app.sync2.SyncReport;
import app.sync.account.AccountSession;
import app.util.text.StringHelpers;

import com.google.common.collect.ImmutableMap;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.MnoService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.C2dmRegistration;
import com.ixrovel.cloud.services.DialogLifecyle;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.sync.CloudAPIError;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackgroundSyncService extends MnoService {

    /**
     * Static flag; the shown code only resets it, after runSync returns without throwing.
     */
    public static boolean syncing = false;

	/**
	 * The worker thread; queueSync creates and starts one only while this is null.
	 */
	public Synchronizer synchronizer;

	public C2dmRegisterReceiver registrationReceiver;

	/**
	 * Claimed by the first run that finds it false. A run that finds it already true replays
	 * lastBroadcast but still goes on to drain the queue.
	 */
	public boolean syncActive;

	/**
	 * Cleared at the start of every server sync attempt.
	 */
	public boolean fullSyncPending;

	/**
	 * Set by a CANCEL request; file uploads stop when they see it. A new sync request clears it.
	 */
	public volatile boolean cancelled;

	/**
	 * Replaced at the start of each Synchronizer run, so its set of reported errors starts empty
	 * for every run.
	 */
	public SyncErrorNotifier notifier;

	/**
	 * The type taken by the latest poll, or null once the queue is empty. It is volatile because
	 * queueSync reads it from another thread to decide whether a running cloud sync must be
	 * interrupted.
	 */
	public volatile SyncServiceType currentServiceType;

	/**
	 * Written under the service's monitor by sendBroadcast and read under the same monitor by
	 * broadcastLastIntent.
	 */
	public Intent lastBroadcast;

	public BookariApplication application;

	public Handler mainHandler;

	public SyncBookSettings settings;

	/**
	 * Pending work in FIFO order; queueSync checks contains before adding, so each type appears at
	 * most once.
	 */
	public final BlockingQueue<SyncServiceType> serviceTypeQueue = new LinkedBlockingQueue<SyncServiceType>();

	public class SyncErrorNotifier extends BaseSyncListener {
		/**
		 * Each CloudAPIError kind reaches the user at most once for this notifier.
		 */
		public final Set<CloudAPIError> reportedErrors = EnumSet.noneOf(CloudAPIError.class);

		public final BackgroundSyncService service = BackgroundSyncService.this;

		/**
		 * When true, postMessage drops every message, so automatic syncs show no toasts or
		 * dialogs.
		 */
		public boolean autoSync;

		/**
		 * Whether a CANCEL request stopped the sync; file transfers stop when they see it.
		 */
		public boolean isCancelled() {
			return service.cancelled;
		}

		public SyncErrorNotifier(Context context, BookariApplication app, Handler handler, boolean autoSync) {
			super(context, handler, app);
			this.autoSync = autoSync;
		}

		@Override
		public void postMessage(String s) {
			if (!autoSync) {
				// Posted through the handler so the toast is shown on the handler's thread, not on
				// the sync thread.
				handler.post(new ToastTask(this, s));
			}
		}

		/**
		 * Every call logs with a stack trace, but an error kind already in reportedErrors stops
		 * there. For manual syncs, a known error with a FINISH dialog lifecycle is broadcast for
		 * the current account, another known error becomes a sync_quota_error toast, and
		 * UNKNOWN_ERROR is reported with encoded extras and shown as a raw message. The error is
		 * recorded even for automatic syncs.
		 */
		public void reportQuotaError(ResponseApiError cloudException, String error) {
			CloudAPIError cloudError = cloudException.getCloudError();
			Log.w("BackgroundSyncService", StringHelpers.newBuilder("Sync Quota Error - ").append(cloudError.name()).append(" - ").append(error).toString(), new Exception());
			if (reportedErrors.contains(cloudError)) {
				return;
			}
			if (!autoSync) {
				if (cloudError != CloudAPIError.UNKNOWN_ERROR) {
					if (cloudException.getDialogLifecycle() == DialogLifecyle.FINISH) {
						broadcastError(AccountSession.INSTANCE.accountId, cloudException);
					} else {
						postMessage(context.getString(R.string.sync_quota_error, cloudException.getMessage()));
					}
				} else {
					ImmutableMap map = ImmutableMap.builder().put("responseApiError", NoteCodec.encode(cloudException)).put("errorMessage", NoteCodec.encode(error)).build();
					AppUtils.Helpers.reportThrowableWithExtras(new Exception(error), map);
					postMessage(cloudException.getMessage() + " - " + error);
				}
			}
			reportedErrors.add(cloudError);
		}

	}

	public class C2dmRegisterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("TOKEN");
			// Forwards the received token to this service as "registration_id" in a C2DM_REGISTER
			// request.
			String token = intent.getStringExtra("TOKEN");
			Intent intent2 = createIntent(context, "C2DM_REGISTER");
			intent2.putExtra("registration_id", token);
			context.startService(intent2);
		}
	}

	public class Synchronizer extends Thread {
		public final BookariApplication application;

		public final BackgroundSyncService service = BackgroundSyncService.this;

		/**
		 * Does this synchronization activity run automatically?
		 */
		public boolean autoSync;

		public BookariProvider syncProvider;

		/**
		 * Passed through unchanged to runSync.
		 */
		public final boolean suggestedProtocolErrorIgnored;

		public Synchronizer(boolean autoSync, boolean suggestedProtocolErrorIgnored, BookariApplication application) {
			super("Synchronizer");
			this.autoSync = autoSync;
			this.suggestedProtocolErrorIgnored = suggestedProtocolErrorIgnored;
			this.application = application;
		}

		/**
		 * When the C2DM registration state is Retry, the registration service is started again
		 * first. An exception is logged and turned into an ERROR notification, and the method then
		 * returns the empty report created above. syncProvider is non-null only while runSync
		 * runs, which is the signal queueSync uses to decide on interruption; finally clears it on
		 * every path.
		 */
		public final SyncReport syncWithServer() {
			if (getCloudController().getC2dmRegistration().state == C2dmRegistration.State.Retry) {
				AppUtils.Helpers.startRegistrationService(application);
			}
			
			SyncReport report = new SyncReport();
			try {
				fullSyncPending = false;
				BookFileManager bookFileManager = BookFileManager.getInstance();
				// The book data must be opened or extracted before its bookInfos are handed to the
				// provider.
				bookFileManager.openOrExtractBook();
                syncProvider = new BookariProvider(application.libraryManager, AppEnvironment.getInstance(), ExternalPathMapper.INSTANCE, CoverManager.instance, NoteFileManager.instance,
                        application.getDefaultReaderSdk(), bookFileManager.bookInfos);
				report = syncProvider.runSync(notifier, suggestedProtocolErrorIgnored);
				syncing = false;
			} catch(Exception e) {
				Log.e("BackgroundSyncService", "Sync error: " + e.getMessage(), e);
				notifier.sendNotification(SyncNotification.ERROR);
			} finally {
				syncProvider = null;
			}
			return report;
		}

		/**
		 * Returns an empty report when there are no activations; otherwise it processes all books
		 * into the report.
		 */
		public final SyncReport syncLocalChanges() {
			List<?> changes = application.libraryManager.drmRegistry.listActivations();
			SyncReport report = new SyncReport();
			if (!changes.isEmpty()) {
				application.libraryManager.drmRegistry.processAllBooks(null, report, false);
			}
			return report;
		}

		@Override
		public void run() {
			// Lowest priority keeps the sync from competing with the UI thread.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			notifier = new SyncErrorNotifier(BackgroundSyncService.this, application, mainHandler, autoSync);

			boolean isSubscriptionValid = true;
			// The network and subscription checks apply only when a BOOKARI_CLOUD sync is queued.
			// On failure the thread finishes without polling the queue.
			if (serviceTypeQueue.contains(SyncServiceType.BOOKARI_CLOUD) && autoSync && !isNetworkAllowed()) {
				isSubscriptionValid = false;
			} else if (serviceTypeQueue.contains(SyncServiceType.BOOKARI_CLOUD) && !BookariApplication.instance.libraryManager.cloudService.isSubscriptionValid()) {
				isSubscriptionValid = false;
			}
			if (!isSubscriptionValid) {
				mainHandler.post(new SyncFinishTask(this));
				return;
			}

			boolean shouldSync = false;
			// Locks on this thread object, not on the service.
			synchronized (this) {
				if (!syncActive) {
					syncActive = shouldSync = true;
				}
			}
			// Replaying the last broadcast lets listeners see the current state again; the run is
			// not abandoned.
			if (!shouldSync) {
				StringBuilder sb = StringHelpers.newBuilder("Ignoring sync request, already syncing... ").append(lastBroadcast);
				sb.toString();
				broadcastLastIntent(BackgroundSyncService.this);
			}

			boolean done = false;
			int currentReports = 0;
			int shelfReports = 0;
			try {
				// Ends only when poll returns null, so types queued while the loop runs are
				// handled in the same drain.
				while (!done) {
					SyncServiceType polledType = serviceTypeQueue.poll();
					currentServiceType = polledType;
					String debug = "SynchronizerThread, syncServiceType: " + polledType;
					if (polledType == null) {
						done = true;
					} else {
						int nbBookObjectsUpdated;
						int nbAnnotationObjectsUpdated;
						switch (polledType) {
							case BOOKARI_CLOUD:
								SyncReport report = syncWithServer();
								nbBookObjectsUpdated = report.nbBookObjectsUpdated;
								// Totals add up across types. Example: a cloud sync with 3 books,
								// then a preferences sync with 2, broadcasts 3 and then 5.
								shelfReports += nbBookObjectsUpdated;
								nbAnnotationObjectsUpdated = report.nbAnnotationObjectsUpdated;
								currentReports += nbAnnotationObjectsUpdated;
								break;
							case PREFERENCES:
								SyncReport localChangesReport = syncLocalChanges();
								nbBookObjectsUpdated = localChangesReport.nbBookObjectsUpdated;
								shelfReports += nbBookObjectsUpdated;
								nbAnnotationObjectsUpdated = localChangesReport.nbAnnotationObjectsUpdated;
								currentReports += nbAnnotationObjectsUpdated;
								break;
							case SHELVES:
								// Adds nothing to the totals but is still followed by the update
								// broadcast.
								application.getBookCollection();
								break;
						}
						// After each type, both an UPDATE notification and an explicit
						// INTENT_SYNC_NOTIFY broadcast go out with fixed progress values and the
						// running totals.
						notifier.broadcastNotification(SyncNotification.UPDATE, -2.0F);
						Intent updateIntent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_NOTIFY");
						updateIntent.putExtra("SYNC_NOTIFY_TYPE", SyncNotification.UPDATE.id);
						updateIntent.putExtra("SYNC_MESSAGE", notifier.context.getString(SyncNotificationMessages.getMessageId(SyncNotification.UPDATE)));
						updateIntent.putExtra("SYNC_PROGRESS", -200L);
						updateIntent.putExtra("NB_ANNOTATION_OBJECTS_UPDATED", currentReports);
						updateIntent.putExtra("NB_BOOK_OBJECTS_UPDATED", shelfReports);
						notifier.context.sendBroadcast(updateIntent);
					}
				}
			} catch (Exception e) {
				Log.e("BackgroundSyncService", StringHelpers.newBuilder("sync error for ").append(currentServiceType).toString(), e);
				AppUtils.Helpers.reportThrowable(e);
			} finally {
				// Reached on every path past the early checks, so the finish task runs even after
				// a failure.
				mainHandler.post(new SyncFinishTask(this));
			}
		}


	}

	/**
	 * Uses the same monitor as sendBroadcast and sends through superSendBroadcast, so replaying
	 * does not record the intent again.
	 */
	public static void broadcastLastIntent(BackgroundSyncService service) {
		synchronized (service) {
			final Intent intent = service.lastBroadcast;
			if (intent != null) {
				service.superSendBroadcast(intent);
			}
		}
	}

	public static Intent createIntent(Context context, String action) {
		Intent intent = new Intent(context, BackgroundSyncService.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * Uses a wakeup alarm on elapsed time; the first sync fires one interval from now. Example:
	 * 3600000 ms fires about an hour from now and then roughly hourly, since the repeat is
	 * inexact. Request code 0 and the same intent form the PendingIntent that cancel matches.
	 */
	public static void scheduleAutoSync(Context context, long repeatTime_ms) {
		Intent intent = createIntent(context, "START");
		intent.putExtra("autoSync", true);
		intent.putExtra("EXTRA_ACTIVE_SYNC_SERVICE_TYPES", new int[]{SyncServiceType.BOOKARI_CLOUD.ordinal()});
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
		// A non-positive interval cancels the repeating sync
		if (repeatTime_ms <= 0L) {
			alarmManager.cancel(pendingIntent);
		} else {
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repeatTime_ms, repeatTime_ms, pendingIntent);
		}
	}

	/**
	 * Types travel as ordinal ints, so the reader must map them back with the same enum
	 * declaration order.
	 */
	public static void startSync(Context context, boolean autoSync, Set<SyncServiceType> syncServiceTypes, boolean fromUser) {
		Intent intent = createIntent(context, "START");
		intent.putExtra("autoSync", autoSync);
		int[] ordinals = new int[syncServiceTypes.size()];
		Iterator<SyncServiceType> iterator = syncServiceTypes.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			ordinals[index] = iterator.next().ordinal();
			index++;
		}
		intent.putExtra("EXTRA_ACTIVE_SYNC_SERVICE_TYPES", ordinals);
		intent.putExtra("fromUser", fromUser);
		context.startService(intent);
	}

	public final CloudService getCloudController() {
		return application.libraryManager.cloudService;
	}

	/**
	 * Returns false only when "syncWifiOnly" (default true) is on and wifi is not connected. A
	 * missing ConnectivityManager or missing wifi info counts as not connected. Example: the
	 * preference is unset and the device is on mobile data, so the result is false.
	 */
	public final boolean isNetworkAllowed() {
		SharedPreferences preferences = ((DefaultPrefsHolder) settings.preferences).prefs;
		boolean wantsWifiSync = preferences.getBoolean("syncWifiOnly", true);
		ConnectivityManager connectivityManager = (ConnectivityManager) BookariApplication.instance.getSystemService("connectivity");
		NetworkInfo wifiInfo;
		boolean isWifiSync = !(connectivityManager != null && (wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null
				&& wifiInfo.isConnected());
		return !(wantsWifiSync && isWifiSync);
	}

	/**
	 * Puts the C2DM state back to None and clears the stored registration id in the cloud user
	 * preferences.
	 */
	public final void resetRegistrationState() {
		DefaultPrefsHolder prefsHolder = (DefaultPrefsHolder) getCloudController().userPreferences.preferences;
		StringHelpers.putIntPref(prefsHolder.prefs, "c2dmRegistrationState", C2dmRegistration.State.None.id);
		StringHelpers.putStringPref(prefsHolder.prefs, "c2dmRegistrationId", null);
	}

	/**
	 * A new request clears cancelled. Requesting BOOKARI_CLOUD while it runs starts
	 * SyncInterruptTask on its own thread if a provider is active, then nulls currentServiceType
	 * so the type is queued again. Any other type that is currently running is not re-added.
	 * Example: while PREFERENCES runs, a request for {PREFERENCES, SHELVES} queues only SHELVES.
	 * autoSync and suggestedProtocolErrorIgnored take effect only when a new thread is created.
	 */
	public final void queueSync(boolean autoSync, boolean suggestedProtocolErrorIgnored, Set<SyncServiceType> serviceTypes) {
		cancelled = false;
		for (SyncServiceType serviceType : serviceTypes) {
			if ((serviceType == currentServiceType) && (serviceType == SyncServiceType.BOOKARI_CLOUD)) {
				if ((this.synchronizer != null) && (synchronizer.syncProvider != null)) {
					Thread interrupt = new Thread(new SyncInterruptTask(BackgroundSyncService.this));
					interrupt.start();
				}
				currentServiceType = null;
			}
			if ((serviceType != currentServiceType) && !serviceTypeQueue.contains(serviceType)) {
				serviceTypeQueue.add(serviceType);
			}
		}
		if (synchronizer == null) {
			synchronizer = new Synchronizer(autoSync, suggestedProtocolErrorIgnored, application);
			synchronizer.start();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the thread running onCreate, so posted tasks such as SyncFinishTask run
		// there.
		mainHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		application = getBookariApplication();
		// START_NOT_STICKY means the system does not restart the service after killing it unless
		// new intents arrive.
		execute(new SyncIntentHandler(this, intent));
		return START_NOT_STICKY;
	}

	@Override
	public synchronized void sendBroadcast(Intent intent) {
		this.lastBroadcast = intent;
		super.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Sends without recording the intent as the last broadcast
	private void superSendBroadcast(Intent intent) {
		super.sendBroadcast(intent);
	}

}
