/*
 * Handles the rename choice in the conflict dialog. It opens a file name dialog filled in with the
 * book's current file name, and the result goes to a RenameCallback.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import app.annotation.presenter.RenameCallback;

import com.ixrovel.android.library.activities.BookInfosActivity;

public final class RenameDialogListener implements DialogInterface.OnClickListener {
    public final RenameFileManager manager;
    public final RenameFileManager.FileMerge fileMerge;

    public RenameDialogListener(RenameFileManager manager, RenameFileManager.FileMerge fileMerge) {
        this.manager = manager;
        this.fileMerge = fileMerge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The merge is stored on the manager before the dialog opens. The manager is also the
        // object the RenameCallback receives.
        manager.pendingMerge = fileMerge;
        manager.bookInfosView.storeHelper.createDialog(BookInfosActivity.DialogType.FILENAME, fileMerge.book.fileName, new RenameCallback(manager, manager.documentPresenter));
    }
}
