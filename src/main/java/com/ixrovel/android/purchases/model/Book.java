/*
 * Holds the purchase details of a bought book on top of the download description it extends, and
 * renders them for logging. fieldsToString emits the parent's fields first and then appends this
 * class's own. The toString inherited from DownloadFileInfos therefore prints both sets in one
 * brace-wrapped line under the name Book. getDrm turns the stored integer into a DRM value on
 * every call.
 */
package com.ixrovel.android.purchases.model;

import com.hw.cookie.drm.DRM;
import com.ixrovel.annotation.KeepClass;

@KeepClass
public class Book extends DownloadFileInfos {
    private String ccid;
    private int drmType;
    private String purchaseDate;
    private String storeName;
    private String username;
    private String vendor;

    @Override
    public String fieldsToString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.fieldsToString());
        sb.append(", purchaseDate='");
        sb.append(this.purchaseDate).append('\'').append(", drmType=");
        sb.append(this.drmType);
        sb.append(", storeName='");
        sb.append(this.storeName).append('\'').append(", ccid='");
        sb.append(this.ccid).append('\'').append(", username='");
        sb.append(this.username).append('\'').append(", vendor='");
        sb.append(this.vendor);
        sb.append('\'');
        return sb.toString();

    }

    public String getCcid() {
        return this.ccid;
    }

    /**
     * Nothing is cached: the int is converted through DRM.from on each call, so a later setDrmType
     * changes the next result.
     */
    public DRM getDrm() {
        return DRM.from(this.drmType);
    }

    public int getDrmType() {
        return this.drmType;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getUsername() {
        return this.username;
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
