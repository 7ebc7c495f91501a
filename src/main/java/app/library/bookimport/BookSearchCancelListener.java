/*
 * Handles the cancel button of the search progress dialog by calling start() on the
 * BookSearchTask.
 */
package app.library.bookimport;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class BookSearchCancelListener implements MaterialDialog.SingleButtonCallback {
    public final BookSearchTask task;

    public BookSearchCancelListener(BookSearchTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.task.start();
    }
}
