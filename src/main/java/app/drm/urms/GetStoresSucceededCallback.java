/*
 * Success callback of the store listing task: a list result replaces the DRM system's vendor
 * configs, and the same list is then persisted by a storage task that runs at once on the
 * callback's thread.
 */
package app.drm.urms;

import app.drm.service.StoreVendorConfigsTask;

import com.ixrovel.drm.urms.UrmsDrmVendorConfig;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores of the market become the vendor configs, cached under
 * URMS_DRM_SYSTEM_VENDOR_CONFIGS.
 */
public final class GetStoresSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;

    public GetStoresSucceededCallback(UrmsDrmSystem drmSystem) {
        this.drmSystem = drmSystem;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSucceeded(IUrmsTask task, Object result) {
        // Any result that is not a list, null included, leaves the current vendor configs as they
        // were.
        if (!(result instanceof List)) {
            return;
        }
        // The result is copied, so the stored list is a separate ArrayList from the one the task
        // returned; the cast checks no element types.
        List<UrmsDrmVendorConfig> configs = new ArrayList<>((List<UrmsDrmVendorConfig>) result);
        drmSystem.vendorConfigs = configs;
        new StoreVendorConfigsTask(drmSystem, configs, "URMS_DRM_SYSTEM_VENDOR_CONFIGS").run();
    }
}
