package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

import com.seldero.urms.android.task.UrmsTask;

public class RegisterBookTask extends UrmsTask {
    private String destination;
    private IRegisterBookProgressCallback progressCallback;

    public RegisterBookTask() {
        super("registerBook");
    }

    public RegisterBookTask setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public String getDestination() {
        return destination;
    }

    public RegisterBookTask setProgressCallback(IRegisterBookProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }
}
