/*
 * Wraps the blocking engine activation so that it runs only on subscription, emitting the
 * resulting DRMErrorType as a one-item Observable for Observable.defer.
 */
package app.drm.adobe;

import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;

public final class ActivationSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final String username;
    public final String password;
    public final String vendorName;

    @Override
    public final Object get() {
        // Runs on the subscribing thread, which AdobeDrmProvider.activate sets to the io
        // scheduler.
        return io.reactivex.rxjava3.core.Observable.just(AdobeDRM.activate(this.username, this.password, this.vendorName));
    }

    public ActivationSupplier(String username, String password, String vendorName) {
        this.username = username;
        this.password = password;
        this.vendorName = vendorName;
    }
}
