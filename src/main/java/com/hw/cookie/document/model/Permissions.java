package com.hw.cookie.document.model;

import android.util.Log;

import app.library.document.DefaultPermissions;
import app.util.date.DateFormatFactory;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.text.MessageFormat;
import java.util.Date;

public abstract class Permissions {

    /**
     * Static and assigned from outside; describe() dereferences it, so it must be set before any
     * description is built.
     */
    public static PermissionsContext context;

    public static final Permissions defaultInstance = new DefaultPermissions();

    public enum Type {
        DISPLAY(0), PRINT(1), COPY(2), PLAY(3);

        /**
         * Number of types, 4, one past the highest id since ids run 0 to 3.
         */
        public static final int ALL = values().length;
        public final int id;

        private Type(int id) {
            this.id = id;
        }

        /**
         * Returns null, not an exception, for an id outside 0 to 3.
         */
        public static Type fromId(int id) {
            for (Type type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Gets the remaining number of a given permission type.
     *
     * @param type The permission type needing to be checked
     * @return -1 means that the permission is unlimited, if not, it represents the smallest remaining number
     * of the given permission type or else zero if there is no permissions for that type in this document.
     */
    public abstract int getRemainingCount(Type type);

    /**
     * Gets the expiry date of a given permission type.
     *
     * @param type The permission type needing to be checked
     * @return Null if no expiry date exists. if not, it represents the smallest date
     * of the given permission type in this document.
     */
    public abstract Date getExpiryDate(Type type);

    /**
     * Check in permissions of a given permission type are limited.
     *
     * @param type The permission type needing to be checked
     * @return True if the given type of permission is limited for this document, false otherwise.
     */
    public abstract boolean isLimited(Type type);

    /**
     * Check in permissions of a given permission type has an expiry date.
     *
     * @param type The permission type needing to be checked
     * @return True if the given type of permission has an expiry date for this document, false otherwise.
     */
    public abstract boolean hasExpiry(Type type);

    /**
     * Check in permissions of a given permission type are allowed.
     *
     * @param type The permission type needing to be checked
     * @return True if the given type of permission is allowed for this document, false otherwise.
     */
    public abstract boolean isAllowed(Type type);

    /**
     * Limited takes precedence over allowed, so a limited type with zero remaining is described by
     * its count, not as not allowed. The expiry suffix is added whichever of the three texts was
     * chosen, including for a type that is not allowed.
     */
    public String describe(Type type) {
        String modifiers = null;
        if (isLimited(type)) {
            int remaining = getRemainingCount(type);
            modifiers = MessageFormat.format(context.getString(R.string.document_permissions_limited), remaining);
        } else if (isAllowed(type)) {
            modifiers = context.getString(R.string.document_permissions_allowed);
        } else {
            modifiers = context.getString(R.string.document_permissions_notAllowed);
        }

        if (hasExpiry(type)) {
            // The expiry date is shown as day/month/year followed by 24-hour time.
            String until = MessageFormat.format(context.getString(R.string.document_permissions_until),
                    DateFormatFactory.getInstance().getDateFormat("dd/MM/yyyy, HH:mm").format(getExpiryDate(type)));
            Log.i("Permissions", "getString(UNTIL): " + context.getString(R.string.document_permissions_until));
            Log.i("Permissions", "until: " + until);

            modifiers += ", " + until;
        }
        return modifiers;
    }

    /**
     * Supplies the localized strings used to describe permissions.
     */
    public interface PermissionsContext {

        String getString(int stringId);
    }
}
