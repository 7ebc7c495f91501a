/*
 * Logs the deleted profile's name and then reloads the activations from the SDK. This removes the
 * deleted profile from the list drmSystem keeps.
 */
package app.drm.urms;

import android.app.Activity;

import com.hw.cookie.drm.DrmActivation;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

/**
 * The SDK profile is deleted: the activations are reloaded from the SDK.
 */
public final class DeleteProfileSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final DrmActivation activation;
    public final Activity activity;

    public DeleteProfileSucceededCallback(UrmsDrmSystem drmSystem, DrmActivation activation, Activity activity) {
        this.drmSystem = drmSystem;
        this.activation = activation;
        this.activity = activity;
    }

    @Override
    public final void onSucceeded(IUrmsTask task, Object result) {
        timber.log.Timber.d("Deleted: " + activation.getProfileName());
        drmSystem.refreshActivations();
    }
}
