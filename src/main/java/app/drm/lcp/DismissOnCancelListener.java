/*
 * Cancel listener for the deregistration prompt that dismisses the captured AlertDialog through
 * the activity helper. It ignores the DialogInterface argument and uses the stored reference,
 * which is the dialog it is registered on. With touch-outside cancelling turned off, it fires on
 * other cancels such as the back key.
 */
package app.drm.lcp;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;

public final /* synthetic */ class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ AlertDialog f$2;

    public /* synthetic */ DismissOnCancelListener(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity, AlertDialog alertDialog) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
        this.f$2 = alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppUtils.Helpers.dismissDialog(this.f$1, this.f$2);
    }
}
