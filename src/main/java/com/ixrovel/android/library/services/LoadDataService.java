/*
 * IntentService that, on a START intent, loads book and annotation metadata through DataLoader on
 * its worker thread, reporting progress through two LoadProgressReporter instances typed BOOK and
 * ANNOTATION. sendLoadNotify broadcasts a load-notify intent with a type and a finished flag.
 */
package com.ixrovel.android.library.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.documents.tasks.DataLoader;
import app.documents.tasks.LoadProgressReporter;

import com.ixrovel.android.library.BookariApplication;

import timber.log.Timber;

public class LoadDataService extends IntentService {
    public BookariApplication application;

    public LoadDataService() {
        super("LibraryDataService");
    }

    public static void sendLoadNotify(Context context, String broadcastType, boolean finished) {
        Timber.d("broadcastType: " + broadcastType + ", finished: " + finished, new Object[0]);
        Intent intentNote = new Intent("com.ixrovel.android.library.services.INTENT_LOAD_NOTIFY");
        intentNote.putExtra("TYPE", broadcastType);
        intentNote.putExtra("FINISHED", finished);
        context.sendBroadcast(intentNote);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // The start id is stored on the intent before it is queued, so onHandleIntent, which
            // does not receive it, can stop with that id.
            intent.putExtra("START_ID", startId);
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            // A null intent carries no action, so the service only stops.
            stopSelf();
            return;
        }
        this.application = (BookariApplication) getApplication();
        if ("CANCEL".equals(intent.getAction())) {
            Timber.d("CANCEL requested", new Object[0]);
            stopSelf();
        } else if ("START".equals(intent.getAction())) {
            try {
                // Loading is skipped when the account is not ready, but the finally block still
                // stops the service.
                if (this.application.isAccountReady()) {
                    new DataLoader(this.application).loadData(new LoadProgressReporter<>(this, this, "BOOK_METADATA", "BOOK"), new LoadProgressReporter<>(this, this, "ANNOTATION_METADATA", "ANNOTATION"));
                }
            } finally {
                // stopSelf with a start id stops the service only if no newer start has arrived,
                // so later queued requests still run; this also runs when loading throws.
                stopSelf(intent.getIntExtra("START_ID", 0));
            }
        }
    }
}
