package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

public interface IRegisterBookProgressCallback {
    void onDownloadProgress(RegisterBookTask task, int current, int total);
}
