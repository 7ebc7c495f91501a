/*
 * Two page background kinds, each with a numeric id; fromId converts an id back to its constant by
 * linear scan.
 */
package com.hw.cookie.notebook.model;

import app.util.text.StringHelpers;

public enum BackgroundType {
    NONE(0), IMAGE(1);

    public final int id;

    private BackgroundType(final int id) {
        this.id = id;
    }

    public static BackgroundType fromId(final int id) {
        for (final BackgroundType type : values()) {
            if (type.id == id)
                return type;
        }
        // Unlike CloudFileStatus.from, an unknown id is rejected instead of given a default.
        throw new IllegalArgumentException(StringHelpers.concatIntString("id[", id, "] is not a valid value"));
    }

    /**
     * Only NONE reports no background.
     */
    public boolean hasBackground() {
        return this != NONE;
    }
}
