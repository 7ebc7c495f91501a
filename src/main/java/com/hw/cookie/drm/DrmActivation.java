/*
 * Records one DRM account activation: the DRM system name, the account user name, whether the
 * activation is active, and its vendor config. Only drmSystemName, userName and active carry
 * Gson's @Expose marker, while drmVendorConfig does not. Equality and hashing use the user name
 * and the vendor config, but sorting uses the account name alone. Two activations can therefore
 * compare as 0 and still be unequal.
 */
package com.hw.cookie.drm;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class DrmActivation implements Comparable<DrmActivation> {
    @Expose
    @NonNull
    private final String drmSystemName;
    @NonNull
    @Expose
    private String userName;
    @Expose
    private boolean active;
    private DrmVendorConfig drmVendorConfig;

    public DrmActivation(final DrmVendorConfig drmVendorConfig, final boolean active, final String profileName, @NonNull final String drmSystemName) {
        this.drmVendorConfig = drmVendorConfig;
        this.active = active;
        this.userName = profileName;
        this.drmSystemName = drmSystemName;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DrmActivation that = (DrmActivation) o;

        // userName is dereferenced directly, so equals relies on it being non-null, as the
        // @NonNull annotation declares.
        if (!userName.equals(that.userName)) {
            return false;
        }

        return drmVendorConfig != null ? drmVendorConfig.equals(that.drmVendorConfig) : that.drmVendorConfig == null;
    }

    public String getAccountName() {
        return userName;
    }

    @NonNull
    public String getDrmSystemName() {
        return drmSystemName;
    }

    public DrmVendorConfig getDrmVendorConfig() {
        return drmVendorConfig;
    }

    /**
     * Returns the same value as getAccountName, because the constructor's profileName is stored as
     * userName.
     */
    public String getProfileName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps hash codes consistent for use in hashed
        // collections.
        int result = userName.hashCode();
        result = 31 * result + (drmVendorConfig != null ? drmVendorConfig.hashCode() : 0);
        return result;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setDrmVendorConfig(final DrmVendorConfig drmVendorConfig) {
        this.drmVendorConfig = drmVendorConfig;
    }

    @Override
    public String toString() {
        return "DrmActivation{" +
                "userName='" + userName + '\'' +
                ", active=" + active +
                ", drmVendorConfig=" + drmVendorConfig +
                '}';
    }

    @Override
    public int compareTo(@NonNull DrmActivation o) {
        // A null account name sorts as the empty string, so it comes before "a".
        String drmLeft = getAccountName() != null ? getAccountName() : "";
        String drmRight = o.getAccountName() != null ? o.getAccountName() : "";
        return drmLeft.compareTo(drmRight);
    }
}
