/*
 * Error callback for the activation stream: it logs the Throwable under the activity's simple
 * class name, then reports a failure through the activity.
 */
package app.drm;

import android.util.Log;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.api.ActivateDeviceActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class ActivationErrorConsumer implements Consumer {
    public final ActivateDeviceActivity activity;

    public ActivationErrorConsumer(ActivateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Object element) {
        final ActivateDeviceActivity activity = this.activity;
        final Throwable throwable = (Throwable) element;
        Log.e(ActivateDeviceActivity.class.getSimpleName(), "onError: " + throwable.getMessage(), throwable);
        // Every cause becomes DRMErrorType.UNKNOWN, so the original message and stack trace
        // survive only in the log.
        activity.returnError(DRMErrorType.UNKNOWN);
    }
}
