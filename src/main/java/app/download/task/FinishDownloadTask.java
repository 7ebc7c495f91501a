/*
 * Holds one import session after a download: the downloaded file and result, the adding dialog,
 * the Rx subscription and any DRM or import failure recorded by ImportBookSupplier. finish closes
 * the session and, unless cancel was called, reports the outcome to the download task.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.documents.tasks.StartableTask;
import app.eula.AppUtils;
import app.io.Pair2;
import app.network.DownloadResult;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.services.ImportFailedException;

import java.io.File;

public class FinishDownloadTask extends StartableTask {
    public final Pair2<File, DownloadResult> result;
    public io.reactivex.rxjava3.disposables.Disposable disposable;
    public MaterialDialog dialog;
    public DownloadBookTask downloadTask;
    public DRMException drmException;
    public ImportFailedException importFailedException;

    public FinishDownloadTask(final DownloadBookTask downloadTask, final Pair2<File, DownloadResult> result) {
        this.downloadTask = downloadTask;
        this.result = result;
    }

    /**
     * Marks the session as stopped: its result is no longer handed on.
     */
    public void cancel() {
        started.set(true);
    }

    public void finish(final DialogHost dialogHost, final BookInfos value) {
        // disposable must be assigned before finish runs, or this line throws.
        disposable.dispose();
        AppUtils.Helpers.dismissDialog(dialogHost, this.dialog);
        // After cancel the dialog is still dismissed, but onImportResult is skipped.
        if (!this.isStarted()) {
            this.downloadTask.onImportResult(dialogHost, this.drmException, this.dialog, value, this.result, this.importFailedException);
        }
    }

}
