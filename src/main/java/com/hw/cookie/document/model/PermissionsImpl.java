/*
 * Answers permission queries from a list of PermissionState entries kept for each permission type,
 * folding each list into one value: the smallest currentCount and the earliest expiration. Whether
 * use is limited or allowed is then worked out from those two values. Every query goes through
 * getPermissionList, which creates and stores an empty list on first access. A type with no
 * entries therefore reads as count 0, no expiry, not limited and not allowed.
 */
package com.hw.cookie.document.model;

import app.library.document.PermissionState;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PermissionsImpl extends Permissions {
    /**
     * A map that holds the various permissions types and their value.
     */
    public final Map<Type, List<PermissionState>> permissionsByType = new EnumMap<Type, List<PermissionState>>(Type.class);

    /**
     * Gets the permission list for a given permission type.
     *
     * @param type the type to get permission of.
     * @return The state of the permission list, a list that is allways non-null.
     */
    public final List<PermissionState> getPermissionList(Type type) {
        List<PermissionState> permissionStates = permissionsByType.get(type);
        // Storing the new list in the map lets callers add entries to the returned list and see
        // them in later queries.
        if (permissionStates == null) {
            permissionStates = new ArrayList<>();
            permissionsByType.put(type, permissionStates);
        }
        return permissionStates;
    }

    @Override
    public int getRemainingCount(Type type) {
        List<PermissionState> permissionList = getPermissionList(type);

        if (permissionList.isEmpty()) {
            return 0;
        }

        // Takes the minimum over all entries, so counts 5 and 2 give 2; any -1 entry wins the
        // minimum, and isLimited reads -1 as unlimited.
        int remaining = permissionList.get(0).currentCount;

        for (PermissionState permission : permissionList) {
            if (permission.currentCount < remaining) {
                remaining = permission.currentCount;
            }
        }

        return remaining;
    }

    @Override
    public Date getExpiryDate(Type type) {
        List<PermissionState> permissionList = getPermissionList(type);

        Date earliestExpiryDate = null;

        for (PermissionState permission : permissionList) {
            Date expiryDate = permission.expiration;
            // Null expirations are skipped, so the result is null only when no entry has an
            // expiration.
            if (expiryDate != null && (null == earliestExpiryDate || expiryDate.before(earliestExpiryDate))) {
                earliestExpiryDate = expiryDate;
            }
        }
        return earliestExpiryDate;
    }

    @Override
    public boolean isLimited(Type type) {
        return getPermissionList(type).size() > 0 && getRemainingCount(type) != -1;
    }


    @Override
    public boolean hasExpiry(Type type) {
        Date expiryDate = getExpiryDate(type);

        return expiryDate != null;

    }

    @Override
    public boolean isAllowed(Type type) {
        // Allowed needs at least one entry, an expiry not yet passed, and either no limit or a
        // remaining count above 0.
        return getPermissionList(type).size() > 0
                && !(getExpiryDate(type) != null && new Date().after(getExpiryDate(type)))
                && (!isLimited(type) || getRemainingCount(type) > 0);
    }
}
