/*
 * Shows a long toast with a fixed text, using the download service as the context; it is run from
 * the service's handler.
 */
package app.documents.tasks;

import android.widget.Toast;

import com.ixrovel.android.library.services.DownloadBooksServices;

public final class ShowToastRunnable implements Runnable {
    public final DownloadBooksServices service;

    public final String message;

    @Override
    public final void run() {
        Toast.makeText(this.service, this.message, Toast.LENGTH_LONG).show();
    }

    public ShowToastRunnable(DownloadBooksServices service, String message) {
        this.service = service;
        this.message = message;
    }
}
