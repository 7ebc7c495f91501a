/*
 * Serializable data holder for one bookmark, with an id, ccid, type, tag, content and last-updated
 * time, getters and setters, and a short text form.
 */
package com.seldero.urms.android.model;

import app.util.text.StringHelpers;

import java.io.Serializable;
import java.util.Date;

public class Bookmark implements Serializable {

    /**
     * A fixed serialization id, so that serialized bookmarks stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1484527524916735348L;
    private int bookmarkId;
    private String ccid;
    private String content;
    private Date lastUpdated;
    private String tag;
    private int type;

    public Bookmark() {
    }

    /**
     * Leaves bookmarkId at 0 and lastUpdated null until they are set later.
     */
    public Bookmark(String ccid, int type, String tag, String content) {
        this.ccid = ccid;
        this.type = type;
        this.tag = tag;
        this.content = content;
    }

    public int getBookmarkId() {
        return this.bookmarkId;
    }

    public String getCcid() {
        return this.ccid;
    }

    public String getContent() {
        return this.content;
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    public String getTag() {
        return this.tag;
    }

    public int getType() {
        return this.type;
    }

    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Treats the value as milliseconds since the epoch, as Date(long) does.
     */
    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = new Date(lastUpdated);
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String.valueOf makes a null tag print as "null" instead of throwing; the id and the
        // closing bracket are added by appendIntString.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(this.tag) + " [");
        return StringHelpers.appendIntString(stringBuilder, this.bookmarkId, "]");
    }
}
