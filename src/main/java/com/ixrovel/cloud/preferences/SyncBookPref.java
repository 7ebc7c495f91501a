package com.ixrovel.cloud.preferences;

/**
 * Which books are synchronised (preference syncBooks, stored by name): all of them, or only those
 * the user picked.
 */
public enum SyncBookPref {
    ALL,
    SELECTED_BOOKS_ONLY;

    /**
     * An unknown or null name gives SELECTED_BOOKS_ONLY.
     */
    public static SyncBookPref from(final String name) {
        for (final SyncBookPref value : values()) {
            if (value.name().equals(name))
                return value;
        }
        return SELECTED_BOOKS_ONLY;
    }
}
