/*
 * Base class for removing a batch of documents of one type, split into synced and unsynced groups,
 * while reporting progress. startRemoval schedules a dialog task on the main thread. It then runs
 * the work on the io scheduler through an Observable fed by SyncSubscriber, and delivers results,
 * errors and completion back on the main thread. Subclasses supply the document service, the type
 * and the messages. Each reported document passes through onResult, which counts it and emits
 * throttled ProgressInfo through progressListener. onFinish then runs the finish action and shows
 * the removed count.
 */
package app.documents.tasks;

import android.content.Context;
import android.widget.Toast;

import app.book.open.DialogHost;
import app.cache.store.DocumentSynchroDao;
import app.cache.store.SyncDaoBase;
import app.database.SqliteTemplate;
import app.document.service.DeleteTask;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.document.service.UpdateTask;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.query.Executable;
import app.reader3.ReaderController;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.library.BookariApplication;

import java.util.Collection;

public abstract class DocumentRemoveTask<T extends DocumentApi> extends StartableTask implements GenericDocumentService.Callback2<T> {
    public MaterialDialog dialog;
    public final io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo<T>> finishAction;
    public final ReaderController libraryApp;
    /**
     * Time of the last progress emission, used to send at most one update per 200 ms.
     */
    public long lastUpdateTime = System.currentTimeMillis();
    public int progressCount;
    public io.reactivex.rxjava3.core.ObservableEmitter<ProgressInfo> progressListener;
    public final RemoveTaskInfo<T> removeInfo;
    /**
     * Sum of synced and unsynced documents, fixed when the task is built; it is the total in every
     * ProgressInfo.
     */
    public final int totalCount;

    public abstract String getDeletingMessage(Context context, int i);

    public abstract GenericDocumentService<T> getDocumentService();

    public abstract DocumentType getDocumentType();

    public abstract String getRemovedMessage(Context context, int i);

    /**
     * Snapshot of how many documents were removed out of the total, sent to the progress listener.
     */
    public static class ProgressInfo {
        public final int count;
        public final int total;

        public ProgressInfo(int count, int total) {
            this.count = count;
            this.total = total;
        }
    }

    public DocumentRemoveTask(io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo<T>> finishAction2, RemoveTaskInfo<T> removeTaskInfo) {
        this.removeInfo = removeTaskInfo;
        this.libraryApp = BookariApplication.instance;
        this.finishAction = finishAction2;
        this.totalCount = removeTaskInfo.syncedDocs.count() + removeTaskInfo.unsyncedDocs.count();
    }

    /**
     * Maps the user options to a cloud action, then runs the removal as one task on the document
     * store's SQLite template. For example, the cloud option at ordinal 2 with dependencies gives
     * DELETE_EVERYWHERE_WITH_DEPS, and ordinal 0 gives NOP.
     */
    public void removeSynced(Collection<T> docs, RemoveTaskInfo.UserOptions options) {
        SynchroAction action;
        // Chosen by the position of the cloud option in DeleteCloudOptions
        switch (options.cloudOptions.ordinal()) {
            case 1:
                action = options.withDependencies ? SynchroAction.DELETE_FROM_CLOUD_WITH_DEPS : SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS;
                break;
            case 2:
                action = options.withDependencies ? SynchroAction.DELETE_EVERYWHERE_WITH_DEPS : SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS;
                break;
            default:
                action = SynchroAction.NOP;
                break;
        }
        // Only books have files to delete, so the file flag is dropped for other types.
        boolean deleteFiles = getDocumentType() == DocumentType.BOOK && options.deleteFiles;
        GenericDocumentService2 service = (GenericDocumentService2) getDocumentService();
        DocumentSynchroDao dao = (DocumentSynchroDao) service.documentStore;
        // Removed from the cloud only, they stay on this device, as the sync selection's delete leaves them.
        Executable task = SynchroAction.isDeleteEverywhere(action) ? new UpdateTask(service, docs, action, deleteFiles) : new DeleteTask(service, docs, action, false);
        ((SqliteTemplate) ((SyncDaoBase) dao).database).execute(task);
    }

    public void removeUnsynced(Collection<T> docs, RemoveTaskInfo.UserOptions options) {
        // Unsynced documents skip any cloud action. This task is passed as the callback, so each
        // removed document reaches onResult.
        DeleteMode mode = options.withDependencies ? DeleteMode.WITH_DEPS : DeleteMode.WITHOUT_DEPS;
        GenericDocumentService<T> service = getDocumentService();
        boolean deleteFiles = this.removeInfo.options.deleteFiles;
        ((GenericDocumentService2) service).removeDocuments(docs, mode, deleteFiles, this);
    }

    @Override
    public void onResult(T document) {
        this.progressCount++;
        // Throttles updates. With the last update at t=1000 ms, a result at 1150 only raises the
        // count, while one at 1250 emits (count, total) and resets the timer.
        if (System.currentTimeMillis() - this.lastUpdateTime > 200) {
            io.reactivex.rxjava3.core.ObservableEmitter<ProgressInfo> listener = this.progressListener;
            // Before a listener is set, or after onFinish cleared it, the count still grows but
            // nothing is emitted.
            if (listener != null) {
                ProgressInfo progress = new ProgressInfo(this.progressCount, this.totalCount);
                listener.onNext(progress);
            }
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }

    public final void onFinish(Context context) {
        // The toast appears only when at least one document was reported. Clearing the listener
        // afterwards stops late results from emitting.
        AppUtils.Helpers.acceptSafely(this.finishAction, this.removeInfo);
        int i = this.progressCount;
        if (i > 0) {
            Toast.makeText(context, getRemovedMessage(context, i), Toast.LENGTH_SHORT).show();
        }
        this.progressListener = null;
    }

    public void startRemoval(DialogHost dialogManager) {
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new SyncDialogTask(this, dialogManager));
        SyncSubscriber subscriber = new SyncSubscriber(this, dialogManager);
        io.reactivex.rxjava3.core.Observable.create(subscriber)
                .compose(dialogManager.getLoader())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SyncResultConsumer(this), new SyncErrorHandler(this, dialogManager), new SyncCompletionAction(this, dialogManager));
    }
}
