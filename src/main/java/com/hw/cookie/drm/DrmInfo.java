/*
 * Holds a document's DRM scheme plus an optional vendor, account and license id, all final and all
 * nullable. Equality and hashing cover all four fields. It builds an account@vendor profile string
 * and reports URMS entries that lack a vendor or an account as corrupted. It is Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.hw.cookie.drm;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.io.zip.StringUtils;

/**
 * Representation of drm information.
 */
public class DrmInfo implements Parcelable {
    private final DRM drm;
    private final String drmVendor;
    private final String drmAccount;
    private final String drmLicenseId;

    public DrmInfo(@Nullable DRM drm) {
        this(drm, null, null, null);
    }

    public DrmInfo(@Nullable DRM drm, @Nullable String drmVendor, @Nullable String drmAccount, @Nullable String drmLicenseId) {
        this.drm = drm;
        this.drmVendor = drmVendor;
        this.drmAccount = drmAccount;
        this.drmLicenseId = drmLicenseId;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DrmInfo drmInfo = (DrmInfo) o;

        // Enum constants are singletons, so an identity comparison is enough, and it also handles
        // null on either side.
        if (drm != drmInfo.drm) {
            return false;
        }

        if (drmVendor != null ? !drmVendor.equals(drmInfo.drmVendor) : drmInfo.drmVendor != null) {
            return false;
        }
        if (drmAccount != null ? !drmAccount.equals(drmInfo.drmAccount) : drmInfo.drmAccount != null) {
            return false;
        }

        return drmLicenseId != null ? drmLicenseId.equals(drmInfo.drmLicenseId) : drmInfo.drmLicenseId == null;
    }

    @Nullable
    public DRM getDrm() {
        return drm;
    }

    @Nullable
    public String getDrmAccount() {
        return drmAccount;
    }

    @Nullable
    public String getDrmLicenseId() {
        return drmLicenseId;
    }

    /**
     * Gets the DrmProfile as [accountname]@[drmvendor].
     */
    @Nullable
    public String getDrmProfile() {
        // Both parts must pass isNotEmpty, so account "u" with vendor "v" gives "u@v"; otherwise
        // the result is null.
        return StringUtils.isNotEmpty(drmAccount) && StringUtils.isNotEmpty(drmVendor) ? drmAccount + "@" + drmVendor : null;
    }

    @Nullable
    public String getDrmVendor() {
        return drmVendor;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, using 0 for each null.
        int result = drm != null ? drm.hashCode() : 0;
        result = 31 * result + (drmVendor != null ? drmVendor.hashCode() : 0);
        result = 31 * result + (drmAccount != null ? drmAccount.hashCode() : 0);
        result = 31 * result + (drmLicenseId != null ? drmLicenseId.hashCode() : 0);
        return result;
    }

    public boolean isCorrupted() {
        // Only URMS requires a vendor and an account; entries with any other scheme are never
        // reported as corrupted here.
        return drm == DRM.URMS && (drmVendor == null || drmAccount == null);
    }

    @Override
    public String toString() {
        return "DrmInfo{" +
                "drm=" + drm +
                ", drmVendor='" + drmVendor + '\'' +
                ", drmAccount='" + drmAccount + '\'' +
                ", drmLicenseId='" + drmLicenseId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The DRM is written by ordinal, with -1 for null, so reordering the DRM constants would
        // change which constant is read back.
        dest.writeInt(this.drm == null ? -1 : this.drm.ordinal());
        dest.writeString(this.drmVendor);
        dest.writeString(this.drmAccount);
        dest.writeString(this.drmLicenseId);
    }

    public DrmInfo(Parcel in) {
        int tmpDrm = in.readInt();
        // Reads the fields in the order writeToParcel writes them; the ordinal indexes values()
        // and is not the DRM id field.
        this.drm = tmpDrm == -1 ? null : DRM.values()[tmpDrm];
        this.drmVendor = in.readString();
        this.drmAccount = in.readString();
        this.drmLicenseId = in.readString();
    }

    /**
     * The Parcelable contract requires this creator so that Android can rebuild instances from a
     * Parcel.
     */
    public static final Creator<DrmInfo> CREATOR = new Creator<DrmInfo>() {
        @Override
        public DrmInfo createFromParcel(Parcel source) {
            return new DrmInfo(source);
        }

        @Override
        public DrmInfo[] newArray(int size) {
            return new DrmInfo[size];
        }
    };
}
