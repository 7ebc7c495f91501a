/*
 * Background job of the download service. With an empty list it only shows a message. Otherwise it
 * announces the start and hands each book URL to a DownloadBookTask, whose result goes to a
 * DownloadResultConsumer. The finally block runs on every exit, including the early return and
 * exceptions. It clears the service's cancelRequested flag, broadcasts a STOP intent and stops the
 * service.
 */
package app.documents.tasks;

import android.content.Intent;
import android.net.Uri;

import app.book.open.ContextDialogHost;
import app.download.task.DownloadBookTask;
import app.partners.DownloadSource;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.DownloadBooksServices;
import com.ixrovel.android.partners.DownloadBook;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;

public final class DownloadBooksRunnable implements Runnable {
    public final DownloadBooksServices service;

    public final Collection documents;

    @Override
    public final void run() {
        DownloadBooksServices downloadBooksServices = this.service;
        try {
            BookariApplication application = downloadBooksServices.getBookariApplication();
            if (this.documents.isEmpty()) {
                downloadBooksServices.showMessage(R.string.no_book_to_download);
                return;
            }
            downloadBooksServices.showMessage(R.string.start_download);
            DownloadSource downloader = application.licenseManager.getLicenseStore();
            BookImporter bookImporter = application.bookImporter;
            for (DownloadBook book : (Collection<DownloadBook>) this.documents) {
                Uri uri = Uri.parse(book.url);
                String lastPathSegment = uri.getLastPathSegment();
                // The last path segment is kept as the file name only when the importer finds a
                // MIME type for it; otherwise both the MIME type and the file name are null in the
                // request.
                String mimeType = bookImporter.getMimetypeFromFilename(lastPathSegment);
                if (mimeType == null) {
                    lastPathSegment = null;
                }
                BookRequest request = BookRequest.create(book.url, mimeType);
                request.filename = lastPathSegment;
                new DownloadBookTask(application, request).fetchBookInfos(new ContextDialogHost(downloadBooksServices),
                        new DownloadResultConsumer(downloadBooksServices, downloader, uri));
            }
        } finally {
            // Resets the flag that StartDownloadRunnable set, so a later request can start a new
            // run.
            downloadBooksServices.cancelRequested = false;
            downloadBooksServices.sendBroadcast(new Intent("STOP"));
            downloadBooksServices.stopSelf();
        }
    }

    public DownloadBooksRunnable(DownloadBooksServices service, Collection documents) {
        this.service = service;
        this.documents = documents;
    }
}
