/*
 * Dismiss callback that ignores the dialog and asks its search panel to close the search, just as
 * the cancel listener does.
 */
package app.reader.actions;

import android.content.DialogInterface;

/**
 * Closes the search when the dialog is dismissed.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final DowngradedSearchPanel owner;

    public DismissListener(DowngradedSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.closeSearch();
    }
}
