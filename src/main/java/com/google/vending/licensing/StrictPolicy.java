package com.google.vending.licensing;

import android.util.Pair;

/**
 * Non-caching policy.  All requests will be sent to the licensing service,
 * and no local storage is used.
 */
public class StrictPolicy implements Policy {
    private int mLastResponse;

    public StrictPolicy() {
        // Default to error state.
        mLastResponse = Policy.RETRY;
    }

    @Override
    public boolean checkAccess() {
        // Only LICENSED grants access. Any other stored response, including the initial RETRY,
        // denies it.
        return (mLastResponse == Policy.LICENSED);
    }

    @Override
    public void processServerResponse(Pair<Integer, ResponseData> data) {
        mLastResponse = data.first;
    }
}
