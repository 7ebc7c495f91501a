/*
 * Button handler that dismisses the clicked dialog through the helper, passing the request's
 * dialog manager together with the dialog interface that was clicked.
 */
package app.book.open;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.reader.request.OpenBookRequest;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final OpenBookRequest request;

    public DismissDialogClickListener(OpenBookRequest request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.Helpers.dismissDialog(request.dialogManager, dialogInterface);
    }
}
