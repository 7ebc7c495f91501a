package com.ixrovel.util.network;

public abstract class NetworkUtils {

    /**
     * Stays null until a concrete subclass instance is assigned here.
     */
    public static NetworkUtils instance;

    public enum NetworkStatus {
        NO_NETWORK,
        NETWORK_AVAILABLE,
        URL_ACCESSED_SUCCESFULLY;
    }

    /**
     * Try to access a given url.
     *
     * @param url the url to check
     */
    public abstract NetworkStatus checkUrlStatus(String url);

    public abstract boolean isWifiConnected();

    public abstract boolean isMobileConnected();

    public abstract boolean isNetworkAvailable();

}
