/*
 * Handles a dialog button that offers the system settings page for this app. The positive button
 * opens the application-details settings screen for this package. Every button, positive included,
 * then reports false to the request's callback, so the caller never treats this path as granted.
 */
package app.reader.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PermissionSettingsListener implements MaterialDialog.SingleButtonCallback {
    public final PermissionRequest permissionHandler;

    public PermissionSettingsListener(PermissionRequest permissionRequest) {
        this.permissionHandler = permissionRequest;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        boolean accepted = false;
        if (dialogAction == DialogAction.POSITIVE) {
            accepted = true;
        }
        if (accepted) {
            Activity activity = this.permissionHandler.context;
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package scheme URI made from this app's package name selects which app's details
            // page opens.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), (String) null));
            activity.startActivity(intent);
        }
        // Reports false even after settings were opened.
        this.permissionHandler.callback.execute(false);
    }
}
