package com.seldero.urms.android.model;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

public class LendExpiryInformation {
    private final String ccid;
    /** Expiry in seconds since the epoch. */
    private final long expiry;

    public LendExpiryInformation(String ccid, long expiry) {
        this.ccid = ccid;
        this.expiry = expiry;
    }

    public String getCcid() {
        return ccid;
    }

    public long getExpiry() {
        return expiry;
    }
}
