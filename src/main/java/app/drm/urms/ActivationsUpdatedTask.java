package app.drm.urms;

import com.google.gson.GsonBuilder;

/**
 * Stores the URMS activations (their @Expose fields) under URMS_DRM_SYSTEM_ACTIVATIONS, where
 * getActivations reads them back.
 */
public final class ActivationsUpdatedTask implements Runnable {
    public final UrmsDrmSystem drmSystem;

    public ActivationsUpdatedTask(UrmsDrmSystem drmSystem) {
        this.drmSystem = drmSystem;
    }

    @Override
    public final void run() {
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson(drmSystem.activations, new DrmActivationSetTypeToken(drmSystem).getType());
        drmSystem.application.getPreferences().edit().putString("URMS_DRM_SYSTEM_ACTIVATIONS", json).apply();
    }
}
