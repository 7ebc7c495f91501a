package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

/**
 * LCP section of a sign-in response: the LCP licences to download.
 */
@KeepClass
public class LcpDrmSignin {
    private List<DownloadFile> files;

    public List<DownloadFile> getFiles() {
        return this.files;
    }

    public void setFiles(List<DownloadFile> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "LcpDrmSignin{files=" + this.files + '}';
    }
}
