/*
 * Identifies an app store by numeric id or by display name. Both lookups scan the constants in
 * order and fall back to UNKNOWN, and name matching ignores case.
 */
package com.ixrovel.bookari.apps;

import app.io.zip.StringUtils;

public enum AppStore {
    GOOGLE_PLAY(1, "GOOGLE PLAY"),
    ITUNES(2, "App Store"),
    UNKNOWN(0, "UNKNOWN");

    public final int id;
    public final String name;

    AppStore(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Ids are unique, so at most one constant matches. An id of 3 gives UNKNOWN, as does 0, which
     * is UNKNOWN's own id.
     */
    public static AppStore from(int id) {
        for (AppStore item : values()) {
            if (item.id == id) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static AppStore fromName(String storeName) {
        // Empty input returns early, so it never reaches the loop or UNKNOWN's own name.
        if (StringUtils.isEmpty(storeName)) {
            return UNKNOWN;
        }

        for (AppStore item : values()) {
            // Case is ignored, so "google play" gives GOOGLE_PLAY and "app store" gives ITUNES.
            if (item.name.equalsIgnoreCase(storeName)) {
                return item;
            }
        }

        return UNKNOWN;
    }
}
