/*
 * Describes each known app with its id, name, package names for Android and iOS, and two further
 * values. Lookups by id, by name or by package name scan the constants in order and fall back to
 * UNKNOWN. Each app's defaultDfl is built when the class loads from the ASSIMIL_IXROVEL store's
 * root URL.
 */
package com.ixrovel.bookari.apps;

import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.bookari.store.StoreIdentifier;

public enum LoyalizrApp {
    BOOKARI_FREE(1, "bookariFree", "com.ixrovel.reader.android.lite", "com.ixrovel.reader.free", "IOS_APP_ID_1", StringHelpers.appendTwoStrings(new StringBuilder(), StoreIdentifier.ASSIMIL_IXROVEL.rootUrl, "/read/"), 447),
    BOOKARI_PREMIUM(2, "bookariPremium", "com.ixrovel.reader.android", "com.ixrovel.reader.premium", "IOS_APP_ID_2", StringHelpers.appendTwoStrings(new StringBuilder(), StoreIdentifier.ASSIMIL_IXROVEL.rootUrl, "/read/"), 447),
    /**
     * Unlike the other constants, this path has no trailing slash, and the same package name is
     * used on both platforms.
     */
    ASSIMIL(3, "assimil", "com.ixrovel.assimil", "com.ixrovel.assimil", "IOS_APP_ID_3", StringHelpers.appendTwoStrings(new StringBuilder(), StoreIdentifier.ASSIMIL_IXROVEL.rootUrl, "/read"), 1),
    UNKNOWN(0, "", null, null, null, StringHelpers.appendTwoStrings(new StringBuilder(), StoreIdentifier.ASSIMIL_IXROVEL.rootUrl, "/read/"), 1);

    /**
     * The suffix is appended directly to the CLOUD root URL with no separator added here.
     */
    public static final String LOYALIZR_PREFIX = StringHelpers.appendTwoStrings(new StringBuilder(), BookariServiceUrl.CLOUD.rootUrl, "sync/loyalizr/token");

    public final int id;
    public final String name;
    public final String androidPackageName;
    public final String iOsPackageName;
    public final String iOsIsi;
    public final String defaultDfl;
    /**
     * Holds 447 for the two Bookari constants and 1 for the others.
     */
    public final int amv;

    LoyalizrApp(int id, String name, String androidPackageName, String iOsPackageName, String iOsIsi, String defaultDfl, int amv) {
        this.id = id;
        this.name = name;
        this.androidPackageName = androidPackageName;
        this.iOsPackageName = iOsPackageName;
        this.iOsIsi = iOsIsi;
        this.defaultDfl = defaultDfl;
        this.amv = amv;
    }

    public static LoyalizrApp from(int id) {
        for (LoyalizrApp item : values()) {
            if (item.id == id) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static LoyalizrApp fromName(String str) {
        // An empty check comes first, so "" returns UNKNOWN before it could be compared with
        // UNKNOWN's empty name.
        if (StringUtils.isEmpty(str)) {
            return UNKNOWN;
        }

        for (LoyalizrApp item : values()) {
            if (item.name.equalsIgnoreCase(str)) {
                return item;
            }
        }

        return UNKNOWN;
    }

    /**
     * Accepts either platform's package name and ignores case: "COM.IXROVEL.ASSIMIL" gives
     * ASSIMIL.
     */
    public static LoyalizrApp fromPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return UNKNOWN;
        }

        for (LoyalizrApp item : values()) {
            // UNKNOWN has no package names, so compare from the non-empty argument
            if (packageName.equalsIgnoreCase(item.androidPackageName)) {
                return item;
            } else if (packageName.equalsIgnoreCase(item.iOsPackageName)) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public boolean hasCustomPackageName() {
        // Only ASSIMIL returns true.
        return this == ASSIMIL;
    }
}
