/*
 * Import dialog that moves its download and adding progress dialogs to the bottom edge of the
 * screen, and does nothing when the import would go on to open the book.
 */
package app.drm.lcp;

import android.app.Dialog;
import android.view.Gravity;

import app.book.open.DialogHost;
import app.documents.tasks.BookRequest;
import app.explorer.AbstractBookImportDialog;

import com.ixrovel.android.library.BookariApplication;

public class BottomAnchoredDialog extends AbstractBookImportDialog {

    public BottomAnchoredDialog(BookariApplication application, BookRequest bookRequest) {
        super(application, bookRequest, false);
    }

    @Override
    public void showDownloadDialog(final DialogHost dialogHost) {
        super.showDownloadDialog(dialogHost);
        Dialog dialog = this.progressDialog2;
        // If the dialog has no window, the gravity change is skipped instead of throwing. The
        // superclass call runs first, and the dialog field is read only after it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void showAddingDialog(final DialogHost dialogHost) {
        super.showAddingDialog(dialogHost);
        Dialog dialog = this.addingDialog;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Left empty, so a finished import stays on the current screen and no book is opened.
     */
    @Override
    public void openBook(DialogHost dialogHost) {
        // DO NOTHING
    }
}
