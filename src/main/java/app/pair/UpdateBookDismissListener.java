/*
 * Dialog button listener that finishes the update-book activity whichever button was pressed,
 * since it ignores which.
 */
package app.pair;

import android.content.DialogInterface;

import com.ixrovel.android.library.activities.UpdateBookActivity;

public final class UpdateBookDismissListener implements DialogInterface.OnClickListener {
    public final UpdateBookActivity activity;

    public UpdateBookDismissListener(UpdateBookActivity updateBookActivity) {
        this.activity = updateBookActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Used as the OK button of the book-info error dialog, so confirming the error closes the
        // screen.
        this.activity.finish();
    }
}
