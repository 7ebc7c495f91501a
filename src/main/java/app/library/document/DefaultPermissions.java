package app.library.document;

import com.hw.cookie.document.model.Permissions;

import java.util.Date;

/**
 * Permissions with no limits: every type is allowed, with no count cap and no expiry, following
 * the -1 and null conventions of the getters.
 */
public class DefaultPermissions extends Permissions {
    /**
     * Get the number of remaining authorization count
     *
     * @return < 0 if no limitation
     */
    @Override
    public int getRemainingCount(Permissions.Type type) {
        return -1;
    }

    /**
     * Get the expiration date
     *
     * @return null if no limitation
     */
    @Override
    public Date getExpiryDate(Permissions.Type type) {
        return null;
    }

    /**
     * Check if the permission is limited (by count or date)
     */
    @Override
    public boolean isLimited(Permissions.Type type) {
        return false;
    }

    /**
     * Check if the permission has expiration date
     */
    @Override
    public boolean hasExpiry(Permissions.Type type) {
        return false;
    }

    @Override
    public boolean isAllowed(Permissions.Type type) {
        return true;
    }
}
