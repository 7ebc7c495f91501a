package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

import com.seldero.urms.android.task.UrmsTask;

public class GetLendExpiryTask extends UrmsTask {
    private boolean containsCommonBookshelf;

    public GetLendExpiryTask() {
        super("getLendExpiry");
    }

    public GetLendExpiryTask setContainsCommonBookshelf(boolean containsCommonBookshelf) {
        this.containsCommonBookshelf = containsCommonBookshelf;
        return this;
    }
}
