/*
 * Download task for one URL in a sequence of URLs. After the base class reports a DRM result, a
 * clean result (null or NONE) schedules DownloadNextRunnable for the next URL on the service, and
 * the last URL broadcasts PROCESS_ENDED instead. Any other error stops the chain, and
 * PROCESS_ENDED is not sent.
 */
package app.drm;

import android.content.Context;

import app.documents.tasks.BookRequest;
import app.drm.download.DownloadBookTask;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.api.DownloadBookService;

import java.util.Iterator;

public class ChainedDownloadTask extends DownloadBookTask {
    public final DownloadBookService service;
    /**
     * The same iterator is handed from task to runnable to task, so each DownloadNextRunnable
     * consumes exactly one element of one shared cursor.
     */
    public final Iterator urlIterator;
    public final String downloadRoot;

    public ChainedDownloadTask(final DownloadBookService service, BookariApplication application, BookRequest bookRequest, String downloadRootFolder, final Iterator urlIterator, final String downloadRoot) {
        super(application, bookRequest, downloadRootFolder);
        this.service = service;
        this.urlIterator = urlIterator;
        this.downloadRoot = downloadRoot;
    }

    @Override
    public void onDrmError(DRMErrorType errorType, Context context) {
        // The base call broadcasts this book's PROGRESS_FINISHED first, so listeners see each
        // book's outcome before the next download or the end notice.
        super.onDrmError(errorType, context);
        // if there's no more url to download, send a finished notification
        if (errorType == null || errorType == DRMErrorType.NONE) {
            final DownloadBookService service = this.service;
            final Iterator urlIterator = this.urlIterator;
            final String downloadRoot = this.downloadRoot;
            if (urlIterator.hasNext()) {
                service.execute(new DownloadNextRunnable(service, downloadRoot, urlIterator));
            }
            else {
                service.broadcastAction("com.ixrovel.android.reader.api.PROCESS_ENDED");
            }
        }
    }
}
