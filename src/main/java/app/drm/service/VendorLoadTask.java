/*
 * Holds the state for one account's vendor load: the service to fill, the account, and a counter
 * and callback shared by every account in the same load.
 */
package app.drm.service;

import java.util.concurrent.atomic.AtomicInteger;

public class VendorLoadTask {

    public final DrmService drmService;

    public final AtomicInteger workCounter;

    public final DrmAccount drmSystem;

    public final Runnable successCallback;

    public VendorLoadTask(final DrmService drmService, final AtomicInteger workCounter, final DrmAccount drmSystem, final Runnable successCallback) {
        this.drmService = drmService;
        this.workCounter = workCounter;
        this.drmSystem = drmSystem;
        this.successCallback = successCallback;
    }
}
