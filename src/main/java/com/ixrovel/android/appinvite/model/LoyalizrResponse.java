/*
 * Top-level response holding a user token, per-DRM sign-in blocks, store and branding info and a
 * navigation action, all null until set. findDownloadFile() resolves a READ action to a
 * downloadable file. It searches the Adobe, no-DRM and LCP file lists for a refInStore equal to
 * the action's; URMS is not searched.
 */
package com.ixrovel.android.appinvite.model;

import app.io.zip.StringUtils;

import com.google.common.collect.Iterables;
import com.ixrovel.annotation.KeepClass;

import java.util.ArrayList;

@KeepClass
public class LoyalizrResponse {
    private CloudSigninToken user;
    private UrmsDrmSignin urms;
    private LcpDrmSignin lcp;
    private AdobeDrmSignin adobe;
    private NoDrmDownloads nodrm;
    private StoreInfo store;
    private BrandingInfo branding;
    private NavigationAction action;

    /**
     * Skips any block or file list that is null, so the result is empty when none are present.
     * Iterables.concat returns a view over the lists, not a copy, with Adobe files first, then
     * no-DRM, then LCP.
     */
    private Iterable<DownloadFile> getFiles() {
        ArrayList<Iterable<DownloadFile>> iterables = new ArrayList<>();
        if (this.adobe != null && this.adobe.getFiles() != null) {
            iterables.add(this.adobe.getFiles());
        }
        if (!(this.nodrm == null || this.nodrm.getFiles() == null)) {
            iterables.add(this.nodrm.getFiles());
        }
        if (!(this.lcp == null || this.lcp.getFiles() == null)) {
            iterables.add(this.lcp.getFiles());
        }
        return Iterables.concat(iterables);
    }

    /**
     * Returns the first match, so when two lists share a refInStore the earlier list in getFiles
     * order wins; returns null when nothing matches or downloadFiles is null.
     */
    private DownloadFile findDownloadFile(String refInStore, Iterable<DownloadFile> downloadFiles) {
        if (downloadFiles != null) {
            for (DownloadFile downloadFile : downloadFiles) {
                if (StringUtils.equalNullSafe(refInStore, downloadFile.getRefInStore())) {
                    return downloadFile;
                }
            }
        }
        return null;
    }

    public DownloadFile findDownloadFile() {
        NavigationAction action = getAction();
        // Example: name "read" with refInStore "B12" goes on to the search; name "books", or
        // "read" with an empty refInStore, returns null at once.
        if (action.getLoyalizrNavigationAction() != LoyalizrNavigationAction.READ || StringUtils.isNullOrEmpty(action.getRefInStore())) {
            return null;
        }
        return findDownloadFile(action.getRefInStore(), getFiles());
    }

    /**
     * Never returns null: a missing action becomes the shared HOME default, so findDownloadFile
     * can use it without a check.
     */
    public NavigationAction getAction() {
        return this.action == null ? NavigationAction.DEFAULT : this.action;
    }

    public AdobeDrmSignin getAdobe() {
        return this.adobe;
    }

    public BrandingInfo getBranding() {
        return this.branding;
    }

    public LcpDrmSignin getLcp() {
        return this.lcp;
    }

    public NoDrmDownloads getNodrm() {
        return this.nodrm;
    }

    public StoreInfo getStore() {
        return this.store;
    }

    public UrmsDrmSignin getUrms() {
        return this.urms;
    }

    public CloudSigninToken getUser() {
        return this.user;
    }

    public void setAction(NavigationAction action) {
        this.action = action;
    }

    public void setAdobe(AdobeDrmSignin adobe) {
        this.adobe = adobe;
    }

    public void setBranding(BrandingInfo branding) {
        this.branding = branding;
    }

    public void setLcp(LcpDrmSignin lcp) {
        this.lcp = lcp;
    }

    public void setNodrm(NoDrmDownloads nodrm) {
        this.nodrm = nodrm;
    }

    public void setStore(StoreInfo store) {
        this.store = store;
    }

    public void setUrms(UrmsDrmSignin urms) {
        this.urms = urms;
    }

    public void setUser(CloudSigninToken user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LoyalizrResponse{user=" + this.user + ", urms=" + this.urms + ", lcp=" + this.lcp + ", adobe=" + this.adobe + ", nodrm=" + this.nodrm + ", store=" + this.store + ", branding=" + this.branding + ", action=" + this.action + '}';
    }
}
