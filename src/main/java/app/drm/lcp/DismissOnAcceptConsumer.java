/*
 * Consumer for the cancel button of the deregistration prompt. It casts the accepted value to a
 * DialogInterface and dismisses it through the activity helper.
 */
package app.drm.lcp;

import android.content.DialogInterface;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;

public final /* synthetic */ class DismissOnAcceptConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;

    public /* synthetic */ DismissOnAcceptConsumer(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The value passed must be the dialog itself; any other object makes this cast throw
        // ClassCastException.
        AppUtils.Helpers.dismissDialog(this.f$1, (DialogInterface) obj);
    }
}
