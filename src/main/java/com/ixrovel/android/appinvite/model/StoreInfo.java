/*
 * Holder for store details: a name, a description, logos, URLs, a bookshelf-logo flag and a
 * numeric uuid, each with a getter and a setter that does no checks.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class StoreInfo {
    private String description;
    private String featuredBooksOpdsUrl;
    private String logo;
    private String logoDarkBg;
    /**
     * Primitive, so it reads false until set rather than null.
     */
    private boolean logoInBookshelf;
    private String name;
    private String url;
    /**
     * Held as an int, not a UUID string; it reads 0 until set.
     */
    private int uuid;

    public String getDescription() {
        return this.description;
    }

    public String getFeaturedBooksOpdsUrl() {
        return this.featuredBooksOpdsUrl;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getLogoDarkBg() {
        return this.logoDarkBg;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUuid() {
        return this.uuid;
    }

    public boolean isLogoInBookshelf() {
        return this.logoInBookshelf;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeaturedBooksOpdsUrl(String featuredBooksOpdsUrl) {
        this.featuredBooksOpdsUrl = featuredBooksOpdsUrl;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoDarkBg(String logoDarkBg) {
        this.logoDarkBg = logoDarkBg;
    }

    public void setLogoInBookshelf(boolean logoInBookshelf) {
        this.logoInBookshelf = logoInBookshelf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Leaves out description and url, so two stores that differ only in those fields print the
        // same.
        return "StoreInfo{uuid=" + this.uuid + ", name='" + this.name + '\'' + ", featuredBooksOpdsUrl='" + this.featuredBooksOpdsUrl + '\'' + ", logoInBookshelf=" + this.logoInBookshelf + ", logo='" + this.logo + '\'' + ", logoDarkBg='" + this.logoDarkBg + '\'' + '}';
    }
}
