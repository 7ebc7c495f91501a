package app.prefs.sync;

import com.ixrovel.util.network.NetworkUtils;

/**
 * Holds no state, so the single INSTANCE can be shared by all callers.
 */
public final class NetworkAvailableSupplier implements i.b.a.d.g_2 {
    public static final NetworkAvailableSupplier INSTANCE = new NetworkAvailableSupplier();

    // Emits true when no network is available
    @Override
    public final Object get() {
        return i.b.a.b.e_2.c(!NetworkUtils.instance.isNetworkAvailable());
    }
}
