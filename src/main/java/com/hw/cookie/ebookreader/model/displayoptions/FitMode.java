package com.hw.cookie.ebookreader.model.displayoptions;

import app.util.text.StringHelpers;

/**
 * Defines how the pages are rendered on the screen
 */
public enum FitMode {

    /**
     * Show the document as it is
     */
    NONE(0),
    /**
     * Fit entire page to window
     */
    FIT_BOTH(1),
    /**
     * Horizontal scale to fit window
     */
    FIT_HORIZONTAL(2),
    /**
     * Vertical scale to fit window
     */
    FIT_VERTICAL(3);

    /**
     * Ids must stay unique because fromId maps each one back to its constant.
     */
    public final int id;

    private FitMode(final int id) {
        this.id = id;
    }

    /**
     * An unknown id throws IllegalArgumentException instead of falling back to a default.
     */
    public static FitMode fromId(final int id) {
        for (final FitMode type : values()) {
            if (type.id == id)
                return type;
        }
        throw new IllegalArgumentException(StringHelpers.concatIntString("id[", id, "] is not a valid value"));
    }
}
