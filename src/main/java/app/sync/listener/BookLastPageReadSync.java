/*
 * Uploads one book's reading position to the cloud and then reports that the sync finished;
 * SyncIntentHandler starts it on a new thread. A LastPageReadSync is built for each run from the
 * service's application, cloud controller and library services. The book position goes first, the
 * annotation position only if that succeeded, and the notifyOthers request only if both did.
 */
package app.sync.listener;

import java.util.HashMap;

import android.util.Log;

import app.cloud.client.CloudHttpClient;
import app.cloud.sync.json.ReadingReportJsonConverter;
import app.reader.request.AppEnvironment;
import app.sync2.LastPageReadSync;
import app.sync2.SyncUrlBuilder;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.services.SyncNotification;

public final class BookLastPageReadSync implements Runnable {
    public final BackgroundSyncService service;
    public final Annotation annotation;
    public final BookInfos bookInfos;

    @Override // java.lang.Runnable
    public final void run() {
        BackgroundSyncService service = this.service;
        BookInfos bookInfos = this.bookInfos;
        Annotation annotation = this.annotation;
        LastPageReadSync sync = new LastPageReadSync(AppEnvironment.getInstance(), service.application, service.getCloudController(),
                service.application.libraryManager.createSearchService(), service.application.libraryManager.createSyncService());
        String message = "sendBookAndPosition: " + bookInfos + ", " + annotation;
        try {
            // A false result from either step only logs a warning and skips the later steps;
            // nothing is thrown.
            if (!sync.syncBookPosition(bookInfos, new ReadingReportJsonConverter())) {
                Log.w("BookLastPageReadSync", "Failed to sync bookInfos: " + bookInfos);
            } else if (!sync.syncAnnotationPosition(bookInfos, annotation)) {
                Log.w("BookLastPageReadSync", "Failed to sync position: " + annotation);
            } else {
                sync.cloudRequestSender.fetchWithParams(SyncUrlBuilder.pathUrl("sync/sync/notifyOthers"), new HashMap<String, String>());
            }
        } catch (CloudApiException e) {
            // A CloudApiException from any of the three calls ends up here, and the log puts the
            // locally stored last update count beside the message.
            Log.e("BookLastPageReadSync", "lastUsn: " + sync.cloudService.getLastUpdateCount() + " -- " + e.getMessage());
        } finally {
            // the HTTP client is always released, whatever the outcome
            CloudHttpClient httpClient = sync.cloudRequestSender;
            if (httpClient != null) {
                httpClient.closeClient();
            }
        }
        // This runs after success, after a logged step failure and after a caught
        // CloudApiException, so FINISH is sent even when an upload failed; any other exception
        // leaves run before reaching it.
        service.new SyncErrorNotifier(service, service.application, service.mainHandler, false)
                .sendNotification(SyncNotification.FINISH);
    }

    public BookLastPageReadSync(BackgroundSyncService backgroundSyncService, BookInfos bookInfos, Annotation annotation) {
        this.service = backgroundSyncService;
        this.bookInfos = bookInfos;
        this.annotation = annotation;
    }
}
