/*
 * Failure callback used by UrmsDrmSystem.switchProfile; it keeps the profile name but does nothing
 * on failure, so the caller learns the outcome only from the UrmsError returned by executeSync.
 */
package app.drm.urms;

import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

public final class ProfileNameFailedCallback implements IFailedCallback {
    public final String profileName;

    public ProfileNameFailedCallback(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public final void onFailed(IUrmsTask iUrmsTask, UrmsTaskStatus urmsTaskStatus, UrmsError urmsError) {
    }
}
