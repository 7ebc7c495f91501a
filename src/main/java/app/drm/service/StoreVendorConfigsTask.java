/*
 * Serializes a list of vendor configs to JSON with Gson and saves it in the app preferences under
 * the given cache key. apply writes to disk asynchronously. DrmAccount.readVendorConfigs reads the
 * same key back.
 */
package app.drm.service;

import com.google.gson.GsonBuilder;

import java.util.List;

public final class StoreVendorConfigsTask implements Runnable {

    public final DrmAccount drmSystem;

    public final List vendorConfigs;

    public final String cacheKey;

    public StoreVendorConfigsTask(final DrmAccount drmSystem, final List vendorConfigs, final String cacheKey) {
        this.drmSystem = drmSystem;
        this.vendorConfigs = vendorConfigs;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        final String json = new GsonBuilder().create().toJson(vendorConfigs);
        timber.log.Timber.d("storeDrmVendorConfigsToCache: json: " + json, new Object[0]);
        drmSystem.application.getPreferences().edit().putString(cacheKey, json).apply();
    }
}
