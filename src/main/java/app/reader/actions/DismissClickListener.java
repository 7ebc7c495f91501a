/*
 * Dialog click listener that dismisses the dialog through a shared helper, passing it the activity
 * held by the owner's UI controller.
 */
package app.reader.actions;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.reader.chrome.ReaderChromeController;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final BaseReaderView owner;

    public DismissClickListener(BaseReaderView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast requires owner.uiController to be a ReaderChromeController; any other type
        // throws ClassCastException.
        AppUtils.Helpers.dismissDialog(((ReaderChromeController) owner.uiController).activity, dialog);
    }
}
