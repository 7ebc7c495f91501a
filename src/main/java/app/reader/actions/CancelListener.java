/*
 * Cancel callback that ignores the dialog and asks its search panel to close the search.
 */
package app.reader.actions;

import android.content.DialogInterface;

/**
 * Closes the search when the dialog is cancelled.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    /**
     * Panel whose closeSearch runs on each cancel.
     */
    public final DowngradedSearchPanel owner;

    public CancelListener(DowngradedSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.closeSearch();
    }
}
