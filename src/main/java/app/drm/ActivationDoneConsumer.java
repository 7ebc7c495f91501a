package app.drm;

import com.ixrovel.api.ActivateDeviceActivity;

import i.b.a.d.d_2;

/**
 * Completion handler for activation.
 */
public final class ActivationDoneConsumer implements d_2 {
    public final ActivateDeviceActivity activity;

    public ActivationDoneConsumer(ActivateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Object event) {
        final ActivateDeviceActivity activity = this.activity;
        // Handles the intent first, then disposes the activation subscription.
        activity.handleIntent();
        activity.activationSubscription.dispose();
    }
}
