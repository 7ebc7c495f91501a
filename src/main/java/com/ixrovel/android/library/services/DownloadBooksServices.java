/*
 * Starts book downloads: the DownloadBook parcelables of a START intent are collected into a list
 * and handed to a StartDownloadRunnable through execute, but only while NetworkUtils reports a
 * mobile connection; without one the service stops itself. showMessage lets work running off the
 * main thread show a toast by posting it to the handler.
 */
package com.ixrovel.android.library.services;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import app.documents.tasks.ShowToastRunnable;
import app.documents.tasks.StartDownloadRunnable;

import com.ixrovel.android.partners.DownloadBook;
import com.ixrovel.util.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DownloadBooksServices extends MnoService {
    public static final int INITIAL_STATE = 0;
    public boolean cancelRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is reached only through start intents.
        return null;
    }

    public void showMessage(int idResourceMessage) {
        // The string is resolved on the calling thread; only the toast itself is posted.
        final String message = getString(idResourceMessage);
        handler.post(new ShowToastRunnable(this, message));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate", new Object[0]);
    }

    /**
     * The service is not restarted with a null intent after being killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("CANCEL".equals(intent.getAction())) {
            Timber.d("CANCEL requested", new Object[0]);
            this.cancelRequested = false;
        } else if (NetworkUtils.instance.isMobileConnected()) {
            if ("START".equals(intent.getAction())) {
                int i = 0;
                // Each element is cast to DownloadBook, so a parcelable of another type in the
                // array throws ClassCastException.
                Parcelable[] linkAndTitleArrayAux = intent.getParcelableArrayExtra("DOWNLOAD_URL_ARRAY");
                List<DownloadBook> linkAndTitleObject = new ArrayList<>();
                int length = linkAndTitleArrayAux.length;
                while (i < length) {
                    linkAndTitleObject.add((DownloadBook) linkAndTitleArrayAux[i]);
                    i++;
                }
                execute(new StartDownloadRunnable(this, linkAndTitleObject));
            }
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }
}
