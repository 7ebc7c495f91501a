package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// creating a profile adds it to the SDK's own profile store (Urms).

import com.seldero.urms.android.task.UrmsTask;

import java.util.concurrent.Callable;

public class CreateProfileTask extends UrmsTask {
    public CreateProfileTask(Callable<Object> work) {
        super("createProfile", work);
    }
}
