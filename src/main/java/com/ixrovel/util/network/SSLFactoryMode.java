package com.ixrovel.util.network;

import java.util.regex.Pattern;

public enum SSLFactoryMode {
    DEFAULT,
    ACCEPT_ALL,
    BOOKARI_CLOUD("examplevendor", "examplereader", "192.168.1.");
    private final String[] allowedHost;

    private SSLFactoryMode(String... allowedHost) {
        this.allowedHost = allowedHost;
    }

    /**
     * A fragment ending with a dot passes the numeric addresses that start with it; any other fragment
     * passes the domain it names under a top-level domain, and that domain's subdomains. A mode with no
     * fragments (ACCEPT_ALL) allows every host, and a null host throws once there is a fragment to test.
     */
    public boolean isAllowed(String host) {
        if (allowedHost != null) {
            for (String allowed : allowedHost) {
                String name = Pattern.quote(allowed);
                if (host.matches(allowed.endsWith(".") ? name + "\\d+" : "(.+\\.)?" + name + "\\.[^.]+")) {
                    return true;
                }
            }
        }

        return allowedHost.length == 0;
    }
}
