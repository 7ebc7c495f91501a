/*
 * Completion action of the deregistration Observable built in deregisterBook. When the
 * license-opening stream completes, it takes the LicenseStatusProcessor stored in the shared
 * AtomicReference. It hands that processor to confirmDeregistration, with a DeregisterDoneCallback
 * that routes the final result back to onDeregistered.
 */
package app.drm.lcp;

import android.app.Dialog;

import app.drm.lcp.status.LicenseStatusProcessor;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.concurrent.atomic.AtomicReference;

public final /* synthetic */ class DeregisterErrorAction implements io.reactivex.rxjava3.functions.Action {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ AtomicReference f$2;
    public final /* synthetic */ BookInfos f$3;
    public final /* synthetic */ Dialog f$4;

    public /* synthetic */ DeregisterErrorAction(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity, AtomicReference atomicReference, BookInfos bookInfos, Dialog dialog) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
        this.f$2 = atomicReference;
        this.f$3 = bookInfos;
        this.f$4 = dialog;
    }

    @Override
    public final void run() {
        LcpDeregistrationHandler lcpDeregistrationHandler = this.f$0;
        MnoActivity mnoActivity = this.f$1;
        AtomicReference atomicReference = this.f$2;
        BookInfos bookInfos = this.f$3;
        Dialog dialog = this.f$4;
        // The reference holds whatever license opening stored through ReferenceEmitterPair and may
        // still be null. confirmDeregistration treats a null processor as a refusal and answers
        // false, which ends in the error toast.
        lcpDeregistrationHandler.confirmDeregistration(mnoActivity, (LicenseStatusProcessor) atomicReference.get(), new DeregisterDoneCallback(lcpDeregistrationHandler, mnoActivity, bookInfos, dialog), dialog);
    }
}
