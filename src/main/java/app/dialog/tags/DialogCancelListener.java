/*
 * Cancel button of the tags dialog: leaves multi-selection mode without adding any tag, so the
 * documents stay untouched.
 */
package app.dialog.tags;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final TagsDialog dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.multiSelectListener.exitSelectionMode();
    }

    public DialogCancelListener(TagsDialog tagsDialog) {
        this.dialog = tagsDialog;
    }
}
