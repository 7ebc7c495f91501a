/*
 * Wraps a confirmation callback so that a positive answer starts deregistration and a negative one
 * is forwarded unchanged. On true, it first calls showDialogOnUi with false for the progress
 * dialog on the UI thread. It then runs a DeregisterRequest on the processor's status document on
 * the RxJava io scheduler. The outer callback is handed to that request to receive the final
 * result.
 */
package app.drm.lcp;

import android.app.Dialog;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.request.DeregisterRequest;
import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;

public final /* synthetic */ class ConfirmDeregisterCallback implements ConfirmCallback {
    public final /* synthetic */ ConfirmCallback f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ Dialog f$2;
    public final /* synthetic */ LicenseStatusProcessor f$3;

    public /* synthetic */ ConfirmDeregisterCallback(ConfirmCallback confirmCallback, MnoActivity mnoActivity, Dialog dialog, LicenseStatusProcessor licenseStatusProcessor) {
        this.f$0 = confirmCallback;
        this.f$1 = mnoActivity;
        this.f$2 = dialog;
        this.f$3 = licenseStatusProcessor;
    }

    @Override // app.drm.lcp.status.ConfirmCallback
    public final void confirm(boolean confirmed) {
        ConfirmCallback confirmCallback = this.f$0;
        MnoActivity mnoActivity = this.f$1;
        Dialog dialog = this.f$2;
        LicenseStatusProcessor licenseStatusProcessor = this.f$3;
        if (confirmed) {
            AppUtils.Helpers.showDialogOnUi(mnoActivity, dialog, false);
            // scheduleDirect keeps the request off the calling thread. The outcome comes back
            // through confirmCallback, not through a return value here.
            io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new DeregisterRequest(licenseStatusProcessor, licenseStatusProcessor.statusDocument, confirmCallback)::process);
            return;
        }
        confirmCallback.confirm(false);
    }
}
