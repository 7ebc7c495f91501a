/*
 * Named navigation action with an optional store reference and feed. The raw name string is stored
 * as given, and getLoyalizrNavigationAction converts it to a constant on every call.
 */
package com.ixrovel.android.appinvite.model;

import app.opds.model.DocumentReader;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class NavigationAction {
    /**
     * Shared HOME instance that LoyalizrResponse returns when it has no action; its setters still
     * work, so changing it affects every holder of it.
     */
    public static final NavigationAction DEFAULT = new NavigationAction(LoyalizrNavigationAction.HOME);
    private String name;
    private String refInStore;
    private DocumentReader feed;

    public NavigationAction() {
    }

    public DocumentReader getFeed() {
        return this.feed;
    }

    /**
     * Unknown or missing names map to HOME rather than null.
     */
    public LoyalizrNavigationAction getLoyalizrNavigationAction() {
        return LoyalizrNavigationAction.fromName(this.name);
    }

    public String getName() {
        return this.name;
    }

    public String getRefInStore() {
        return this.refInStore;
    }

    public void setFeed(DocumentReader feed) {
        this.feed = feed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefInStore(String refInStore) {
        this.refInStore = refInStore;
    }

    @Override
    public String toString() {
        return "NavigationAction{name='" + this.name + '\'' + ", refInStore='" + this.refInStore + '\'' + ", feed=" + this.feed + '}';
    }

    private NavigationAction(LoyalizrNavigationAction navigationAction) {
        this.name = navigationAction.getName();
    }
}
