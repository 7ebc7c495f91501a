package app.documents.tasks;

import android.widget.Toast;

import com.ixrovel.android.library.services.DownloadBooksServices;

public final class ShowToastRunnable implements Runnable {
    public final DownloadBooksServices service;

    public final String message;

    @Override
    public final void run() {
        DownloadBooksServices service = this.service;
        String message = this.message;
        Toast.makeText(service, message, Toast.LENGTH_LONG).show();
    }

    public ShowToastRunnable(DownloadBooksServices service, String message) {
        this.service = service;
        this.message = message;
    }
}
