/*
 * Fixed set of navigation targets, each tied to a lowercase string, with a lookup from that string
 * back to its constant.
 */
package com.ixrovel.android.appinvite.model;

import app.io.zip.StringUtils;

public enum LoyalizrNavigationAction {
    HOME("home"),
    BOOKS("books"),
    NOTES("notes"),
    STORES("stores"),
    BOOKSTORE("bookstore"),
    MY_PURCHASES("my_purchases"),
    READ("read");
    
    private final String name;

    private LoyalizrNavigationAction(String name) {
        this.name = name;
    }

    /**
     * Scans values() in declaration order; a name with no match returns HOME, so callers never
     * receive null.
     */
    public static LoyalizrNavigationAction fromName(String name) {
        for (LoyalizrNavigationAction navigationAction : values()) {
            if (StringUtils.equalStrings(navigationAction.name, name)) {
                return navigationAction;
            }
        }
        return HOME;
    }

    public String getName() {
        return this.name;
    }
}
