/*
 * Supplies an observable that emits one boolean, telling whether the chosen sync service types can
 * run on the current network.
 */
package app.cloud.sync2;

import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.util.network.NetworkUtils;

import java.util.Set;

public final class NetworkAvailabilitySupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final SyncDialogManager owner;
    public final Set serviceTypes;

    public NetworkAvailabilitySupplier(SyncDialogManager owner, Set serviceTypes) {
        this.owner = owner;
        this.serviceTypes = serviceTypes;
    }

    @Override
    public final Object get() {
        // Only a set holding exactly BOOKARI_CLOUD requires Wi-Fi; any other set, including an
        // empty one, accepts any available network.
        return io.reactivex.rxjava3.core.Observable.just(this.serviceTypes.size() == 1 && this.serviceTypes.contains(SyncServiceType.BOOKARI_CLOUD)
                ? Boolean.valueOf(NetworkUtils.instance.isWifiConnected()) : Boolean.valueOf(NetworkUtils.instance.isNetworkAvailable()));
    }
}
