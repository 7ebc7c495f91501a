package com.seldero.urms.android.task;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

import com.seldero.urms.android.UrmsError;

public interface IUrmsTask {
    IUrmsTask setSucceededCallback(ISucceededCallback callback);

    IUrmsTask setFailedCallback(IFailedCallback callback);

    IUrmsTask setPostExecuteCallback(IPostExecuteCallback callback);

    IUrmsTask setCancelledCallback(ICancelledCallback callback);

    UrmsTaskStatus getStatus();

    void executeAsync();

    UrmsError executeSync();

    UrmsError executeSync(boolean runCallbacks);
}
