/*
 * Only logs the profile name when deleting a profile is cancelled. Unlike the success callback, it
 * leaves the activations as they are.
 */
package app.drm.urms;

import com.hw.cookie.drm.DrmActivation;
import com.seldero.urms.android.task.ICancelledCallback;
import com.seldero.urms.android.task.IUrmsTask;

public final class DeleteProfileCancelledCallback implements ICancelledCallback {
    public final DrmActivation activation;

    public DeleteProfileCancelledCallback(DrmActivation activation) {
        this.activation = activation;
    }

    @Override
    public final void onCancelled(IUrmsTask task) {
        timber.log.Timber.d("Deleted (CANCELLED): " + activation.getProfileName());
    }
}
