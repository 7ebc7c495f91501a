package com.seldero.urms.android.task;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

public enum UrmsTaskStatus {
    Pending, Running, Succeeded, Failed, Cancelled
}
