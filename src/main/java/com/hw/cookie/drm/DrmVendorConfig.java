/*
 * Abstract description of a DRM vendor: its internal and display names, its DRM system name, and
 * whether account creation should be offered. Both the natural ordering and DisplayNameComparator
 * sort by display name, ignoring case.
 */
package com.hw.cookie.drm;

import androidx.annotation.NonNull;

import java.util.Comparator;

public abstract class DrmVendorConfig implements Comparable<DrmVendorConfig> {
    public abstract String getInternalName();

    public abstract String getDisplayName();

    public abstract boolean shouldDisplayAccountCreation();

    public abstract String getDrmSystemName();

    @Override
    public int compareTo(@NonNull final DrmVendorConfig drmVendorConfig) {
        String left = getDisplayName() != null ? getDisplayName() : "";
        // A null argument or a null display name counts as the empty string, so it sorts first.
        String right = drmVendorConfig != null && drmVendorConfig.getDisplayName() != null ? drmVendorConfig.getDisplayName() : "";
        return left.compareToIgnoreCase(right);
    }

    public static class DisplayNameComparator implements Comparator<DrmVendorConfig> {

        @Override
        public int compare(final DrmVendorConfig lhs, final DrmVendorConfig rhs) {
            // Follows the same rule as compareTo, but also accepts a null left-hand config.
            String vLhs = lhs != null && lhs.getDisplayName() != null ? lhs.getDisplayName() : "";
            String vRhs = rhs != null && rhs.getDisplayName() != null ? rhs.getDisplayName() : "";
            return vLhs.compareToIgnoreCase(vRhs);
        }
    }
}
