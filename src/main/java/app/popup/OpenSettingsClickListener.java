/*
 * Dialog button handler that opens the subscription upgrade screen on the positive button (-1 is
 * DialogInterface.BUTTON_POSITIVE) and ignores other buttons.
 */
package app.popup;

import android.content.DialogInterface;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;

public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final MnoActivity activity;

    public OpenSettingsClickListener(MnoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MnoActivity mnoActivity = this.activity;
        if (i == -1) {
            AppUtils.Helpers.openSubscriptionUpgrade(mnoActivity);
        }
    }
}
