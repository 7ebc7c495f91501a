/*
 * Identifies the client platform by numeric id, by name or from a user-agent string. Each platform
 * carries its app store, and UNKNOWN stands in for platforms that have none. Lookups scan the
 * constants in order and return UNKNOWN when nothing matches.
 */
package com.ixrovel.bookari.apps;

import app.io.zip.StringUtils;

public enum DevicePlatform {
    ANDROID(1, "Android", AppStore.GOOGLE_PLAY),
    IOS(2, "iOS", AppStore.ITUNES),
    CHROME(3, "chrome"),
    BOX(4, "box"),
    MAC(5, "mac"),
    WINDOWS(6, "windows"),
    UNKNOWN(0, "UNKNOWN");

    public final int id;
    public final String name;
    public final AppStore appStore;

    /**
     * Platforms built with this constructor get AppStore.UNKNOWN, so only ANDROID and IOS have a
     * real store.
     */
    DevicePlatform(int id, String name) {
        this(id, name, AppStore.UNKNOWN);
    }

    DevicePlatform(int id, String name, AppStore appStore) {
        this.id = id;
        this.name = name;
        this.appStore = appStore;
    }

    public static DevicePlatform from(int id) {
        for (DevicePlatform item : values()) {
            if (item.id == id) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static DevicePlatform fromName(String platformName) {
        if (StringUtils.isEmpty(platformName)) {
            return UNKNOWN;
        }

        for (DevicePlatform item : values()) {
            // Case is ignored, so "IOS", "Chrome" and "WINDOWS" each find their constant.
            if (item.name.equalsIgnoreCase(platformName)) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static DevicePlatform fromUserAgent(String userAgent) {
        if (StringUtils.isEmpty(userAgent)) {
            return UNKNOWN;
        }

        // Only a check for "android" is made on the lowered agent. Any non-empty agent without it
        // returns IOS, so this method only ever yields UNKNOWN, ANDROID or IOS.
        String ua = userAgent.toLowerCase();

        if (ua.contains(ANDROID.name.toLowerCase())) {
            return ANDROID;
        } else {
            return IOS;
        }
    }
}
