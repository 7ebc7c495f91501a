/*
 * Runnable that calls showDialogOnUi with false for the captured activity and dialog, so that call
 * can be posted or scheduled as a task.
 */
package app.drm.lcp;

import android.app.Dialog;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;

public final /* synthetic */ class DismissDialogRunnable implements Runnable {
    public final /* synthetic */ MnoActivity f$0;
    public final /* synthetic */ Dialog f$1;

    public /* synthetic */ DismissDialogRunnable(MnoActivity mnoActivity, Dialog dialog) {
        this.f$0 = mnoActivity;
        this.f$1 = dialog;
    }

    @Override
    public final void run() {
        AppUtils.Helpers.showDialogOnUi(this.f$0, this.f$1, false);
    }
}
