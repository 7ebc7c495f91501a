/*
 * Error handler of the deregistration Observable. It ignores the throwable and, like the
 * completion action, passes the processor held in the shared AtomicReference to
 * confirmDeregistration. A DeregisterDoneListener sends the final result to onDeregistered.
 */
package app.drm.lcp;

import android.app.Dialog;

import app.drm.lcp.status.LicenseStatusProcessor;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.concurrent.atomic.AtomicReference;

public final /* synthetic */ class DeregisterErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ AtomicReference f$2;
    public final /* synthetic */ BookInfos f$3;
    public final /* synthetic */ Dialog f$4;

    public /* synthetic */ DeregisterErrorConsumer(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity, AtomicReference atomicReference, BookInfos bookInfos, Dialog dialog) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
        this.f$2 = atomicReference;
        this.f$3 = bookInfos;
        this.f$4 = dialog;
    }

    @Override
    public final void accept(Object obj) {
        LcpDeregistrationHandler lcpDeregistrationHandler = this.f$0;
        MnoActivity mnoActivity = this.f$1;
        AtomicReference atomicReference = this.f$2;
        BookInfos bookInfos = this.f$3;
        Dialog dialog = this.f$4;
        // A failure while opening the license can still lead to the deregistration prompt if a
        // valid status document with a deregister link was captured first. Otherwise the callback
        // gets false.
        lcpDeregistrationHandler.confirmDeregistration(mnoActivity, (LicenseStatusProcessor) atomicReference.get(), new DeregisterDoneListener(lcpDeregistrationHandler, mnoActivity, bookInfos, dialog), dialog);
    }
}
