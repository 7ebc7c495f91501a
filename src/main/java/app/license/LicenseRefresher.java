/*
 * Runnable that asks the licence service to schedule a check with zero delay each time it runs.
 */
package app.license;

import com.ixrovel.android.license.IxrovelService;

public final class LicenseRefresher implements Runnable {
    public final IxrovelService service;

    public LicenseRefresher(IxrovelService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.scheduleCheck(0L);
    }
}
