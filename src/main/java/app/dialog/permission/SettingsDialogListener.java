/*
 * Handles the buttons of a dialog that sends the user to system settings to grant a permission.
 * The positive button opens this app's details page in Android settings. Every press, positive or
 * not, then reports the request as refused to the helper's callback.
 */
package app.dialog.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class SettingsDialogListener implements MaterialDialog.SingleButtonCallback {
    public final PermissionHelper helper;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            Activity activity = this.helper.activity();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The data URI pairs the scheme "package" with this app's package name, which picks
            // the app the settings screen shows.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
        this.helper.resultCallback().execute(false);
    }

    public SettingsDialogListener(PermissionHelper permissionHelper) {
        this.helper = permissionHelper;
    }
}
