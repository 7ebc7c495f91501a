/*
 * Holds download files that need no DRM. getDrm always reports DRM.NONE because no field stores a
 * DRM, and files stays null until set.
 */
package com.ixrovel.android.appinvite.model;

import com.hw.cookie.drm.DRM;
import com.ixrovel.annotation.KeepClass;

import java.util.List;

@KeepClass
public class NoDrmDownloads {
    private List<DownloadFile> files;

    public DRM getDrm() {
        return DRM.NONE;
    }

    public List<DownloadFile> getFiles() {
        return this.files;
    }

    public void setFiles(List<DownloadFile> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "NoDrmSignin{, files=" + this.files + '}';
    }
}
