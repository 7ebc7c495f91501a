package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

/**
 * One file of a sign-in response: its reference in the store (matched by a READ action) and the
 * address it is downloaded from.
 */
@KeepClass
public class DownloadFile {
    private String refInStore;
    private String url;
    private String title;

    public String getRefInStore() {
        return this.refInStore;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setRefInStore(String refInStore) {
        this.refInStore = refInStore;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "DownloadFile{refInStore='" + this.refInStore + '\'' + ", url='" + this.url + '\'' + ", title='" + this.title + '\'' + '}';
    }
}
