/*
 * Applies each progress report from the removal stream to the task's progress dialog, updating the
 * current count and the maximum.
 */
package app.documents.tasks;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class SyncResultConsumer implements Consumer {
    public final DocumentRemoveTask documentRemoveTask;

    public SyncResultConsumer(DocumentRemoveTask documentRemoveTask) {
        this.documentRemoveTask = documentRemoveTask;
    }

    @Override
    public final void accept(Object obj) {
        DocumentRemoveTask documentRemoveTask = this.documentRemoveTask;
        DocumentRemoveTask.ProgressInfo progressInfo = (DocumentRemoveTask.ProgressInfo) obj;
        Objects.requireNonNull(documentRemoveTask);
        // A null report changes nothing. Example: the first report, ProgressInfo(0, 12), shows 0
        // of 12.
        if (progressInfo != null) {
            // current count, then the total
            documentRemoveTask.dialog.setProgress(progressInfo.count);
            documentRemoveTask.dialog.setMaxProgress(progressInfo.total);
        }
    }
}
