package com.hw.cookie.ebookreader.engine.adobe;

import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmVendorConfig;

/**
 * An Adobe DRM activation: a user account at one vendor (named by its vendor config).
 */
public class AdobeDrmActivation extends DrmActivation {
    public final String vendorConfigName;

    public AdobeDrmActivation(DrmVendorConfig vendorConfig, String vendorConfigName, boolean active, String userName) {
        super(vendorConfig, active, userName, "ADOBE");
        this.vendorConfigName = vendorConfigName;
    }
}
