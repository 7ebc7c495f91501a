package app.drm.urms;

import com.seldero.cgp.sample.store.UrmsStoreService;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

/**
 * The SDK switched to the profile: it becomes the active store profile.
 */
public final class SwitchProfileSucceededCallback implements ISucceededCallback {
    public final String profileName;

    public SwitchProfileSucceededCallback(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public final void onSucceeded(IUrmsTask task, Object result) {
        UrmsStoreService.setActiveProfileName(profileName);
    }
}
