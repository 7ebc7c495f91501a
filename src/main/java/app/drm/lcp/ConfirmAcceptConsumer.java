/*
 * Adapts an RxJava Consumer to a confirmation callback: whatever value is accepted, such as a
 * button press, it reports confirmation as true.
 */
package app.drm.lcp;

import app.drm.lcp.status.ConfirmCallback;

public final /* synthetic */ class ConfirmAcceptConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final /* synthetic */ ConfirmCallback f$0;

    public /* synthetic */ ConfirmAcceptConsumer(ConfirmCallback confirmCallback) {
        this.f$0 = confirmCallback;
    }

    @Override
    public final void accept(Object obj) {
        this.f$0.confirm(true);
    }
}
