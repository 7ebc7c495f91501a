package com.ixrovel.drm.urms;

import com.hw.cookie.drm.DrmVendorConfig;

/**
 * A URMS store (vendor): its name, the label shown to the user and the store's REST address.
 * Kept as JSON (Gson) in the URMS_DRM_SYSTEM_VENDOR_CONFIGS preference.
 */
public class UrmsDrmVendorConfig extends DrmVendorConfig {
    public String internalName;
    public String displayName;
    public String storeUrl;

    public UrmsDrmVendorConfig(String internalName, String displayName, String storeUrl) {
        this.internalName = internalName;
        this.displayName = displayName;
        this.storeUrl = storeUrl;
    }

    @Override
    public String getInternalName() {
        return internalName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean shouldDisplayAccountCreation() {
        return false;
    }

    @Override
    public String getDrmSystemName() {
        return "SONY";
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
