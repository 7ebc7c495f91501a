/*
 * Receives one account's fetched vendor configs on the main thread, adds each to the service's
 * vendorConfigsByDrmSystem under that account, and counts the load as finished.
 */
package app.drm.service;

import com.hw.cookie.drm.DrmVendorConfig;

import java.util.List;

public final class VendorConfigsConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final VendorLoadTask vendorLoadState;

    public VendorConfigsConsumer(final VendorLoadTask vendorLoadState) {
        this.vendorLoadState = vendorLoadState;
    }

    @Override
    public final void accept(final Object vendorConfigs) {
        final VendorLoadTask loadState = this.vendorLoadState;
        final List list = (List) vendorConfigs;
        final DrmService drmService = loadState.drmService;
        final DrmAccount drmSystem = loadState.drmSystem;
        // A null list adds nothing but still counts as a finished load.
        if (list != null) {
            for (DrmVendorConfig config : (List<DrmVendorConfig>) list) {
                drmService.vendorConfigsByDrmSystem.put(drmSystem, config);
            }
        }
        // the last finished load triggers the callback
        if (loadState.workCounter.decrementAndGet() == 0) {
            final Runnable successCallback = loadState.successCallback;
            // With a null callback the load just ends without showing anything.
            if (successCallback != null) {
                successCallback.run();
            }
        }
    }
}
