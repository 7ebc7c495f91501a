/*
 * Handles the buttons of a dialog about missing permissions. The positive button ORs each missing
 * permission value into the book's layout flags and prepares the document again with them. Any
 * button that reaches this callback then reports to the request's callback whether the fix was
 * applied.
 */
package app.reader.jsbridge;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.document.service.GenericDocumentService2;
import app.reader.model3.ReadingFlags;

public final class PermissionConfirmListener implements MaterialDialog.SingleButtonCallback {
    public final PermissionRequest permissionHandler;

    public PermissionConfirmListener(PermissionRequest permissionRequest) {
        this.permissionHandler = permissionRequest;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        PermissionRequest request = this.permissionHandler;
        // Only POSITIVE counts; negative or neutral skips the flag update and reports false.
        boolean fixPermissions = dialogAction == DialogAction.POSITIVE;
        if (fixPermissions) {
            for (Number flag : request.missingPermissions) {
                int intValue = flag.intValue();
                ReadingFlags flags = request.bookInfos.getLayout();
                // OR keeps bits already set, so a value listed twice or already present changes
                // nothing.
                flags.flags = intValue | flags.flags;
            }
            ((GenericDocumentService2) request.bookService).prepareDocument(request.bookInfos);
        }
        // Runs after prepareDocument, and also when nothing was changed, so the caller hears back
        // exactly once per click.
        request.callback.execute(fixPermissions);
    }
}
