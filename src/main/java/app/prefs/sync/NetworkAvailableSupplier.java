/*
 * Shared, stateless supplier that reads the network state on each get call and wraps the negated
 * availability in a one-item Observable, the Boolean form that DrmActivationConsumer expects.
 */
package app.prefs.sync;

import com.ixrovel.util.network.NetworkUtils;

public final class NetworkAvailableSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public static final NetworkAvailableSupplier INSTANCE = new NetworkAvailableSupplier();

    // Emits true when no network is available
    @Override
    public final Object get() {
        return io.reactivex.rxjava3.core.Observable.just(!NetworkUtils.instance.isNetworkAvailable());
    }
}
