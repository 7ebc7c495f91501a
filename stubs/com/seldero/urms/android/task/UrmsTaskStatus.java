package com.seldero.urms.android.task;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

public enum UrmsTaskStatus {
    Pending, Running, Succeeded, Failed, Cancelled
}
