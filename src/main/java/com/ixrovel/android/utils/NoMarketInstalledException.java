package com.ixrovel.android.utils;

/**
 * No app store is installed to open a store page with.
 */
public class NoMarketInstalledException extends RuntimeException {
    public NoMarketInstalledException() {
        super("No market application installed");
    }

    public NoMarketInstalledException(String message) {
        super(message);
    }
}
