/*
 * Forwards a deregistration outcome to LcpDeregistrationHandler.onDeregistered, with the captured
 * activity, book and progress dialog. It behaves exactly like DeregisterDoneCallback, but
 * DeregisterErrorConsumer, the error path of the stream in deregisterBook, is the one that builds
 * it.
 */
package app.drm.lcp;

import android.app.Dialog;

import app.drm.lcp.status.ConfirmCallback;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

public final /* synthetic */ class DeregisterDoneListener implements ConfirmCallback {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ BookInfos f$2;
    public final /* synthetic */ Dialog f$3;

    public /* synthetic */ DeregisterDoneListener(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity, BookInfos bookInfos, Dialog dialog) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
        this.f$2 = bookInfos;
        this.f$3 = dialog;
    }

    @Override // app.drm.lcp.status.ConfirmCallback
    public final void confirm(boolean confirmed) {
        LcpDeregistrationHandler lcpDeregistrationHandler = this.f$0;
        MnoActivity mnoActivity = this.f$1;
        BookInfos bookInfos = this.f$2;
        Dialog dialog = this.f$3;
        // Boxed to Boolean to match onDeregistered. True removes the book; false shows the error
        // toast.
        Boolean bool = confirmed;
        lcpDeregistrationHandler.onDeregistered(bool, mnoActivity, bookInfos, dialog);
    }
}
