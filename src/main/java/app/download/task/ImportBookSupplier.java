/*
 * Runs the book import in the background and wraps its outcome as an observable. A DRMException or
 * ImportFailedException is logged, stored on the session for finish to report, and turned into an
 * error observable; any other exception is not caught here.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.io.RxUtils;

import com.hw.cookie.drm.DRMException;
import com.ixrovel.android.library.services.ImportFailedException;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class ImportBookSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final FinishDownloadTask task;
    public final DialogHost host;

    public ImportBookSupplier(FinishDownloadTask finishDownloadTask, DialogHost dialogHost) {
        this.task = finishDownloadTask;
        this.host = dialogHost;
    }

    @Override // io.reactivex.rxjava3.functions.Supplier
    public final Object get() {
        FinishDownloadTask task = this.task;
        Object result;
        try {
            result = RxUtils.safeJust(task.downloadTask.doImportInBackground(task.result, this.host));
        } catch (DRMException e) {
            timber.log.Timber.e(e);
            task.drmException = e;
            // The exception is wrapped in a supplier so the error observable emits this same
            // instance.
            io.reactivex.rxjava3.functions.Supplier<Throwable> errorSupplier = Functions.justSupplier(e);
            result = io.reactivex.rxjava3.core.Observable.error(errorSupplier);
        } catch (ImportFailedException e) {
            timber.log.Timber.e(e);
            // Import failures are reported to the task at once, while DRM failures wait until
            // finish passes them on.
            task.downloadTask.onImportFailed(e, this.host.getContext());
            task.importFailedException = e;
            io.reactivex.rxjava3.functions.Supplier<Throwable> errorSupplier = Functions.justSupplier(e);
            result = io.reactivex.rxjava3.core.Observable.error(errorSupplier);
        }
        return result;
    }
}
