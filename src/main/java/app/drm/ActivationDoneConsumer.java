/*
 * RxJava consumer run when the activation stream emits: whatever the event is, it lets the
 * activity handle its intent and then disposes the activity's activation subscription.
 */
package app.drm;

import com.ixrovel.api.ActivateDeviceActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class ActivationDoneConsumer implements Consumer {
    public final ActivateDeviceActivity activity;

    public ActivationDoneConsumer(ActivateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Object event) {
        final ActivateDeviceActivity activity = this.activity;
        activity.handleIntent();
        // Disposing only after handleIntent means the event is fully handled before the stream is
        // dropped.
        activity.activationSubscription.dispose();
    }
}
