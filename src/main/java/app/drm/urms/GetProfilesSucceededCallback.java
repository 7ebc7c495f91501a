package app.drm.urms;

import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK lists its profiles; they replace the activations, the SDK's current profile being the
 * active one.
 */
public final class GetProfilesSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;

    public GetProfilesSucceededCallback(UrmsDrmSystem drmSystem) {
        this.drmSystem = drmSystem;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSucceeded(IUrmsTask task, Object result) {
        List<String> profiles = result instanceof List ? (List<String>) result : new ArrayList<String>();
        drmSystem.setActivations(profiles, com.seldero.cgp.sample.store.UrmsStoreService.getActiveProfileName());
    }
}
