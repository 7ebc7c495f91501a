package app.cloud.sync2;

import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.util.network.NetworkUtils;

import java.util.Set;

public final class NetworkAvailabilitySupplier implements i.b.a.d.g_2 {
    public final SyncDialogManager owner;
    public final Set serviceTypes;

    public NetworkAvailabilitySupplier(SyncDialogManager owner, Set serviceTypes) {
        this.owner = owner;
        this.serviceTypes = serviceTypes;
    }

    @Override
    public final Object get() {
        Set types = this.serviceTypes;
        return i.b.a.b.e_2.c(types.size() == 1 && types.contains(SyncServiceType.BOOKARI_CLOUD)
                ? Boolean.valueOf(NetworkUtils.instance.isWifiConnected()) : Boolean.valueOf(NetworkUtils.instance.isNetworkAvailable()));
    }
}
