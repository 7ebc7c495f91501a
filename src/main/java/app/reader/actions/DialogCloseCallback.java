/*
 * Dialog button callback that closes the owning search panel whichever dialog button is pressed.
 */
package app.reader.actions;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogCloseCallback extends MaterialDialog.ButtonCallback {
    public final DowngradedSearchPanel owner;

    public DialogCloseCallback(final DowngradedSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAny(MaterialDialog materialDialog) {
        owner.closeSearch();
    }
}
