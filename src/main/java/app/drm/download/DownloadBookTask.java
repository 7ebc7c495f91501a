/*
 * Download task that reports its progress to other apps by broadcasts rather than dialogs. The
 * dialog hooks do nothing, and the life cycle hooks send STARTING, FULFILLMENT_STARTING,
 * PROGRESS_UPDATED, PROGRESS_FINISHED, ERROR and CANCEL_FINISHED intents. onBookImported keeps the
 * book so the finished broadcast can include its path. onImportResult routes every outcome through
 * onDrmError, so a subclass can hook in there. getDrmContext supplies a DownloadProgressListener
 * that records the current fulfilment step for later progress broadcasts.
 */
package app.drm.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.book.open.DialogHost;
import app.documents.tasks.BookRequest;
import app.download.task.Progress;
import app.drm2.DrmProgressListener;
import app.io.Pair2;
import app.network.DownloadResult;
import app.ui.util.DrmErrorManager;
import app.util.text.StringHelpers;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.ImportFailedException;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public class DownloadBookTask extends app.download.task.DownloadBookTask {
    /**
     * Ordinal of the last DrmFulfillmentProgress step reported by DownloadProgressListener; it
     * stays -1 until the first report and is sent as PROGRESS_OPERATION.
     */
    public int progressOperation = -1;
    /**
     * Set by onBookImported. While it is null, the finished broadcast omits BOOK_FILE_PATH.
     */
    public BookInfos book;
    /**
     * Base folder returned by getBooksDirectory.
     */
    public final String downloadRootFolder;

    public DownloadBookTask(BookariApplication application, BookRequest bookRequest, String downloadRootFolder) {
        super(application, bookRequest);
        this.downloadRootFolder = downloadRootFolder;
    }

    @Override
    public void showDownloadError(DialogHost host) {
        Context hostContext = host.getContext();
        // The error id -1 matches no DRMErrorType ordinal, which are never negative, so a failed
        // download never carries BOOK_FILE_PATH.
        broadcastFinished(hostContext, book, hostContext.getString(R.string.error), hostContext.getString(R.string.downloading_error), -1);
        finishIfRequired(host.getContext());
    }

    @Override
    public void updateProgress(Progress progress, DialogHost mnoDialogManagerAware) {
    }

    @Override
    public void onRun() {
        Log.i("DownloadBookTaskForApi >>>>", "######### CANCELLING FULFILMENT TASK !");
        // The session is started only if the base class has created one; with none, this does
        // nothing.
        if (downloadSession != null) {
            downloadSession.start();
        }
    }

    @Override
    public MaterialDialog createAddingDialog(final Context context) {
        return null;
    }

    @Override
    public DrmProgressListener getDrmContext() {
        return new DownloadProgressListener(this);
    }

    @Override
    public void onDrmError(DRMErrorType errorType, Context context) {
        // A null error is reported as success so that an ordinal can be taken. Example: null gives
        // DRM_ERROR equal to NONE's ordinal and, if a book was imported, its path.
        if (errorType == null) {
            errorType = DRMErrorType.NONE;
        }
        final String errorTitle = DrmErrorManager.getTitle(application, errorType);
        final String errorMessage = DrmErrorManager.getMessage(application, errorType);
        broadcastFinished(context, book, errorTitle, errorMessage, errorType.ordinal());
        finishIfRequired(context);
    }

    @Override
    public void onImportFailed(ImportFailedException errorException, Context context) {
        // The exception message goes into DRM_ERROR_MESSAGE and its mimetype into
        // DRM_ERROR_MIMETYPE. An ERROR broadcast is sent instead of PROGRESS_FINISHED, so no
        // DRM_ERROR ordinal is included.
        final String errorTitle = errorException.getMessage();
        final String errorMessage = errorException.getMimetype();
        final String filePath = errorException.getBookFile().getAbsolutePath();
        Log.i("DownloadBookTaskForApi >>>>", StringHelpers.newBuilder("-- broadcasting FINISHED, latestDownloadedOrFulfilledBook: ").append(book).toString());
        final Intent finishIntent = new Intent();
        finishIntent.setAction("com.ixrovel.android.reader.api.ERROR");
        finishIntent.putExtra("BOOK_FILE_PATH", filePath);
        finishIntent.putExtra("DRM_ERROR_MIMETYPE", errorMessage);
        finishIntent.putExtra("DRM_ERROR_MESSAGE", errorTitle);
        context.sendBroadcast(finishIntent);
        finishIfRequired(context);
    }

    @Override
    public void onBookImported(BookInfos book) {
        this.book = book;
    }

    @Override
    public void onBeforeImport(Context context) {
        final Intent intent = new Intent();
        intent.setAction("com.ixrovel.android.reader.api.FULFILLMENT_STARTING");
        context.sendBroadcast(intent);
    }

    @Override
    public void onDownloadProgress(int read, int max) {
        // The Progress values are read over max.
        final Progress progress = new Progress(read, max);
        publishProgress(progress);
        // The division is done in double because int division would give 0 until read reaches max.
        // Example: read 250 of max 1000 gives (int)(0.25*100) = 25, sent as 25 of 100. With max 0,
        // the division gives Infinity, or NaN when read is also 0, and the int cast turns these
        // into Integer.MAX_VALUE or 0.
        final Integer[] fake = {(int) ((double) read/max*100), 100};
        // The broadcast is sent only when isStarted() returns false.
        if (!isStarted()) {
            final Intent intent = new Intent();
            intent.setAction("com.ixrovel.android.reader.api.PROGRESS_UPDATED");
            intent.putExtra("PROGRESS_CURRENT", fake[0]);
            intent.putExtra("PROGRESS_TOTAL", fake[1]);
            intent.putExtra("PROGRESS_OPERATION", progressOperation);
            application.sendBroadcast(intent);
        }
    }

    @Override
    public void dismissProgressDialog(DialogHost mnoDialogManagerAware) {

    }

    @Override
    public void showProgressDialog(DialogHost mnoDialogManagerAware) {

    }

    @Override
    public void onImportResult(DialogHost mnoDialogManagerAware, DRMException drmException, Dialog progressBar, BookInfos book, Pair2<File, DownloadResult> fileDownloadResult, ImportFailedException errorException) {
        // A book imported without a DRM error has no exception: its error is NONE (see onDrmError).
        final DRMErrorType error = drmException != null ? drmException.getError() : null;
        // Subclasses that override onDrmError, such as ChainedDownloadTask, therefore see every
        // import outcome here.
        onDrmError(error, mnoDialogManagerAware.getContext());
        finishIfRequired(mnoDialogManagerAware.getContext());
    }

    @Override
    public void setDownloadedFilename(String filePath) {
        super.setDownloadedFilename(filePath);
        // The STARTING broadcast follows the base call, with FILE_URI holding the path just set.
        final Intent intent = new Intent();
        intent.setAction("com.ixrovel.android.reader.api.STARTING");
        intent.putExtra("FILE_URI", filePath);
        application.sendBroadcast(intent);
    }

    @Override
    public Pair2<File, DownloadResult> downloadBook(DialogHost mnoDialogManagerAware) {
        final Pair2<File, DownloadResult> fileDownloadResult = super.downloadBook(mnoDialogManagerAware);
        // The result and its second element must be non-null. A failed download broadcasts
        // CANCEL_FINISHED but still returns the pair, so the caller sees the failure too.
        if (!fileDownloadResult.second.success) {
            final Intent intent = new Intent();
            intent.setAction("com.ixrovel.android.reader.api.CANCEL_FINISHED");
            mnoDialogManagerAware.getContext().sendBroadcast(intent);
        }
        return fileDownloadResult;
    }

    public static void broadcastFinished(Context context, BookInfos book, String drmErrorTitle, String drmErrorMessage, int errorId) {
        Log.i("DownloadBookTaskForApi >>>>", "-- broadcasting FINISHED, book: " + book);
        final Intent finishIntent = new Intent();
        finishIntent.setAction("com.ixrovel.android.reader.api.PROGRESS_FINISHED");
        // BOOK_FILE_PATH is added only for a NONE error with a known book; the error id, title and
        // message are always added.
        if (errorId == DRMErrorType.NONE.ordinal() && book != null) {
            finishIntent.putExtra("BOOK_FILE_PATH", book.getAbsolutePath2());
        }
        finishIntent.putExtra("DRM_ERROR", errorId);
        finishIntent.putExtra("DRM_ERROR_TITLE", drmErrorTitle);
        finishIntent.putExtra("DRM_ERROR_MESSAGE", drmErrorMessage);
        context.sendBroadcast(finishIntent);
    }

    @Override
    public String getBooksDirectory() {
        return downloadRootFolder;
    }
}
