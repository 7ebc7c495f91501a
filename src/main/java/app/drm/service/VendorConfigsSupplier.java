package app.drm.service;

import app.io.RxUtils;

/**
 * Supplies one account's fetched vendor configs for a single load task.
 */
public final class VendorConfigsSupplier implements i.b.a.d.g_2 {

    public final VendorLoadTask vendorLoadState;

    public VendorConfigsSupplier(final VendorLoadTask vendorLoadState) {
        this.vendorLoadState = vendorLoadState;
    }

    @Override
    public final Object get() {
        // fetchVendorConfigs runs for this load's account, and its result passes through
        // RxUtils.nonNull.
        return RxUtils.nonNull(this.vendorLoadState.drmSystem.fetchVendorConfigs());
    }
}
