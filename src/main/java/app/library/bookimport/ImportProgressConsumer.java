/*
 * Consumer that applies each emitted ImportProgress to the task's dialog through
 * BookImportTask.updateProgress; other element types fail the cast.
 */
package app.library.bookimport;

import io.reactivex.rxjava3.functions.Consumer;

public final class ImportProgressConsumer implements Consumer {
    public final BookImportTask task;

    public ImportProgressConsumer(BookImportTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj) {
        BookImportTask.updateProgress(this.task, (BookImportTask.ImportProgress) obj);
    }
}
