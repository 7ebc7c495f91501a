/*
 * Starts a download run on a new thread unless the service is already marked as running one.
 */
package app.documents.tasks;

import com.ixrovel.android.library.services.DownloadBooksServices;

import java.util.Collection;

public final class StartDownloadRunnable implements Runnable {
    public final DownloadBooksServices service;

    public final Collection documents;

    @Override
    public final void run() {
        DownloadBooksServices downloadBooksServices = this.service;
        // Locking on the service makes checking and setting cancelRequested one step, so two
        // requests cannot both start a thread. The flag stays true until DownloadBooksRunnable
        // resets it.
        synchronized (downloadBooksServices) {
            if (downloadBooksServices.cancelRequested) {
                timber.log.Timber.d("already started", new Object[0]);
            } else {
                downloadBooksServices.cancelRequested = true;
                new Thread(new DownloadBooksRunnable(downloadBooksServices, this.documents)).start();
            }
        }
    }

    public StartDownloadRunnable(DownloadBooksServices service, Collection documents) {
        this.service = service;
        this.documents = documents;
    }
}
