/*
 * Dialog button handler that dismisses the clicked dialog through AppUtils.Helpers, passing the
 * activity of the reader's UI controller, which it casts to ReaderChromeController.
 */
package app.reader.actions;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.reader.chrome.ReaderChromeController;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final BaseReaderView reader;

    public DialogDismissClickListener(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.Helpers.dismissDialog(((ReaderChromeController) this.reader.uiController).activity, dialogInterface);
    }
}
