/*
 * Holds the title and address of an OPDS feed as a mutable bean filled through setters. Both
 * fields stay null until they are set, and toString prints them quoted, with an unset field shown
 * as null.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

/**
 * An OPDS feed a navigation action opens: its title and address.
 */
@KeepClass
public class OpdsFeed {
    private String title;
    private String url;

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "OpdsFeed{title='" + this.title + '\'' + ", url='" + this.url + '\'' + '}';
    }
}
