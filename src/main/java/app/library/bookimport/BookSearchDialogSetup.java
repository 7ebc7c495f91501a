/*
 * Runnable that builds and shows the search progress dialog through setupSearchDialog; the
 * progress and status updates use the dialog it creates.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

public final class BookSearchDialogSetup implements Runnable {
    public final BookSearchTask task;
    public final MnoActivity activity;

    public BookSearchDialogSetup(BookSearchTask task, MnoActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.task.setupSearchDialog(this.activity);
    }
}
