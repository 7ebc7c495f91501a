package app.download.task;

import app.book.open.DialogHost;
import app.io.RxUtils;

import com.hw.cookie.drm.DRMException;
import com.ixrovel.android.library.services.ImportFailedException;

import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * Supplies the import as a deferred source. DRM and import failures are stored on the task and
 * turned into an error source instead of being thrown.
 */
public final class ImportBookSupplier implements i.b.a.d.g_2 {
    public final FinishDownloadTask task;
    public final DialogHost host;

    public ImportBookSupplier(FinishDownloadTask finishDownloadTask, DialogHost dialogHost) {
        this.task = finishDownloadTask;
        this.host = dialogHost;
    }

    @Override // i.b.a.d.g_2
    public final Object get() {
        FinishDownloadTask task = this.task;
        Object result;
        DialogHost host = this.host;
        try {
            result = RxUtils.toObservable(task.downloadTask.importBook(task.result, host));
        } catch (DRMException e) {
            q.a.a.d.e(e);
            task.drmException = e;
            Functions.e_2 errorSupplier = new Functions.e_2<>(e);
            result = new i.b.a.e.d.b.f_2<>(errorSupplier);
        } catch (ImportFailedException e) {
            q.a.a.d.e(e);
            task.downloadTask.showImportError(e, host.getContext());
            task.importFailedException = e;
            Functions.e_2 errorSupplier = new Functions.e_2<>(e);
            result = new i.b.a.e.d.b.f_2<>(errorSupplier);
        }
        return result;
    }
}
