/*
 * A DrmActivation whose identity is its profile name: equality and hash code both use it, and the
 * account name is the part of the profile name before its last '@'.
 */
package com.ixrovel.drm.urms;

import com.hw.cookie.drm.DrmActivation;

import codec.NoteCodec;

public class UrmsDrmActivation extends DrmActivation {
    public UrmsDrmActivation(UrmsDrmVendorConfig urmsDrmVendorConfig, boolean active, String name, String drmSystemName) {
        super(urmsDrmVendorConfig, active, name, drmSystemName);
    }

    /**
     * Equal only to an object of exactly the same class with an equal profile name, so an instance
     * of a subclass never compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return NoteCodec.areEqual(getProfileName(), ((DrmActivation) obj).getProfileName());
    }

    /**
     * Example: profile "abc@xyz" gives "abc", and "a@b@c" gives "a@b". The profile name must
     * contain '@', since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
     */
    @Override
    public String getAccountName() {
        String profileName = super.getProfileName();
        int lastIndexOf = profileName.lastIndexOf("@");
        String accountName = profileName.substring(0, lastIndexOf);
        profileName.substring(lastIndexOf + 1, profileName.length());
        return accountName;
    }

    @Override
    public int hashCode() {
        return getProfileName().hashCode();
    }
}
