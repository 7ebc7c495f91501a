/*
 * Carries one batch of file items, with the emitter and activity, so a transaction runner can call
 * BookImportTask.addBooksBatch for that batch through the Executable interface.
 */
package app.library.bookimport;

import app.query.Executable;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.List;

public final class AddBooksJob implements Executable {
    public final BookImportTask task;
    public final List books;
    public final io.reactivex.rxjava3.core.ObservableEmitter emitter;
    public final MnoActivity activity;

    public AddBooksJob(BookImportTask task, List books, io.reactivex.rxjava3.core.ObservableEmitter emitter, MnoActivity activity) {
        this.task = task;
        this.books = books;
        this.emitter = emitter;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Runs inside the transaction that addBooks opens for this batch.
        this.task.addBooksBatch(this.books, this.emitter, this.activity);
    }
}
