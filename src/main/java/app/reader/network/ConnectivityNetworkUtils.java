/*
 * Reports connectivity by combining the platform's active-network check with live HTTP probes. A
 * URL counts as reachable only when a network is active or connecting and the request returns a
 * success response. isWifiConnected is answered by probing the sync status endpoint rather than by
 * inspecting the network type.
 */
package app.reader.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.ResponseContent;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.util.network.NetworkUtils;

import java.util.HashMap;

public class ConnectivityNetworkUtils extends NetworkUtils {
    @Override
    public boolean isNetworkAvailable() {
        // True only when a request to the connectivity address returns a success response.
        return checkUrlStatus(BookariServiceUrl.CONNECTIVITY.url) == NetworkStatus.URL_ACCESSED_SUCCESFULLY;
    }

    @Override
    public boolean isWifiConnected() {
        return checkUrlStatus(SyncUrlBuilder.pathUrl("sync/api/status")) == NetworkStatus.URL_ACCESSED_SUCCESFULLY;
    }

    @Override
    public boolean isMobileConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) BookariApplication.instance.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public NetworkUtils.NetworkStatus checkUrlStatus(String url) {
        NetworkStatus networkStatus = NetworkUtils.NetworkStatus.NO_NETWORK;
        // No active network short-circuits to NO_NETWORK without sending any request.
        if (!isMobileConnected()) {
            return networkStatus;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Connection", "close");
        ResponseContent fetchUrl = HttpUtils.fetchUrl(url, hashMap);
        // A null response means fetchUrl hit an I/O error. A non-success response still shows the
        // network is up, so it gives NETWORK_AVAILABLE.
        return fetchUrl != null ? fetchUrl.isSuccess() ? NetworkStatus.URL_ACCESSED_SUCCESFULLY : NetworkStatus.NETWORK_AVAILABLE : networkStatus;
    }
}
