package com.ixrovel.bookari;

/**
 * The servers the app talks to. Each address is a setting (system property
 * "bookari.url.NAME", for example "bookari.url.CLOUD") that points at this machine by default.
 * {@link #url} has no trailing slash; {@link #rootUrl} is the same address ending with '/'.
 */
public enum BookariServiceUrl {
    /** Licence, device tracking, latest version and marketing operations. */
    LICENSING("licensing"),
    /** Cloud sync of books and notes. */
    CLOUD("cloud"),
    /** Download / web store of the publisher. */
    DW("dw"),
    /** The general book store. */
    STORE("store"),
    /** The publisher's own store. */
    STORE_ASSIMIL("store-assimil"),
    /** URMS DRM server. */
    URMS("urms"),
    /** Adobe's authentication service (adept), which lists the DRM vendors. */
    ADOBE("adobe"),
    /** The address asked to tell whether the internet can be reached. */
    CONNECTIVITY("connectivity");

    public final String url;
    public final String rootUrl;

    BookariServiceUrl(String path) {
        String configured = System.getProperty("bookari.url." + name());
        String base = configured != null ? configured : "http://127.0.0.1:8080/" + path;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        this.url = base;
        this.rootUrl = base + "/";
    }
}
