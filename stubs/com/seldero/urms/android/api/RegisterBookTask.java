package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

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
