/*
 * Holder for one Adobe DRM sign-in: a user name, a vendor id and a list of files to download, each
 * with a getter and setter and null until set. LoyalizrResponse includes these files when it
 * searches for the book a READ action points at.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

@KeepClass
public class AdobeDrmSignin {
    private String username;
    private String vendorId;
    private List<DownloadFile> files;

    public List<DownloadFile> getFiles() {
        return this.files;
    }

    public String getUsername() {
        return this.username;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public void setFiles(List<DownloadFile> files) {
        this.files = files;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public String toString() {
        return "AdobeDrmSignin{username='" + this.username + '\'' + ", vendorId='" + this.vendorId + '\'' + ", files=" + this.files + '}';
    }
}
