/*
 * Body of the removal stream: it gives the task the emitter for progress reports, sends an initial
 * zero report, runs RemoveDocumentsTask in a database transaction and then completes the stream.
 */
package app.documents.tasks;

import app.book.open.DialogHost;
import app.database.SqliteTemplate;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class SyncSubscriber implements ObservableOnSubscribe {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public SyncSubscriber(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        DocumentRemoveTask documentRemoveTask = this.documentRemoveTask;
        // The removal reports its progress through this emitter.
        documentRemoveTask.progressListener = emitter;
        // The first report is 0 out of the task's total, so the dialog starts empty.
        emitter.onNext(new DocumentRemoveTask.ProgressInfo(0, documentRemoveTask.totalCount));
        ((SqliteTemplate) documentRemoveTask.libraryApp.getStateHolder()).runInTransaction(new RemoveDocumentsTask(documentRemoveTask, this.dialogHost));
        // Reached even when the removal failed, since RemoveDocumentsTask catches its own
        // exceptions. Only an exception thrown by runInTransaction leaves subscribe, and RxJava
        // then delivers it as onError.
        emitter.onComplete();
    }
}
