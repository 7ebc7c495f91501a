package com.ixrovel.util.network;

public enum SSLFactoryMode {
    DEFAULT,
    ACCEPT_ALL,
    BOOKARI_CLOUD("examplevendor", "examplereader", "192.168.1.");
    private final String[] allowedHost;

    private SSLFactoryMode(String... allowedHost) {
        this.allowedHost = allowedHost;
    }

    /**
     * Substring match, so any host containing a listed fragment passes. A mode with no fragments
     * (ACCEPT_ALL) allows every host, and a null host throws once there is a fragment to test.
     */
    public boolean isAllowed(String host) {
        if (allowedHost != null) {
            for (String allowed : allowedHost) {
                if (host.contains(allowed)) {
                    return true;
                }
            }
        }

        return allowedHost.length == 0;
    }
}
