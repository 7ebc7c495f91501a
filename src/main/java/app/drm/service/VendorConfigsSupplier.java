/*
 * Supplies the deferred observable for one account's vendor load; calling get fetches the configs,
 * so Observable.defer runs the fetch on subscription.
 */
package app.drm.service;

import app.io.RxUtils;

public final class VendorConfigsSupplier implements io.reactivex.rxjava3.functions.Supplier {

    public final VendorLoadTask vendorLoadState;

    public VendorConfigsSupplier(final VendorLoadTask vendorLoadState) {
        this.vendorLoadState = vendorLoadState;
    }

    @Override
    public final Object get() {
        return RxUtils.safeJust(this.vendorLoadState.drmSystem.fetchVendorConfigs());
    }
}
