package app.dialog.permission;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PermissionDialogListener implements MaterialDialog.SingleButtonCallback {
    public final PermissionHelper helper;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        // Only the positive button re-runs the permission check. Any other button reports the
        // request as refused.
        if (action == DialogAction.POSITIVE) {
            this.helper.activity().checkPermissions(this.helper);
        } else {
            this.helper.resultCallback().execute(false);
        }
    }

    public PermissionDialogListener(PermissionHelper permissionHelper) {
        this.helper = permissionHelper;
    }
}
