/*
 * Object kinds handled by synchronisation, each with a numeric id; from scans the constants to map
 * an id back.
 */
package com.hw.cookie.synchro.model;

/**
 * All object type about synchronization
 *
 */
public enum SynchroType {
    METADATA_BOOK(0),
    BOOK(1),
    METADATA_BOOK_LINK(2),
    METADATA_ANNOTATION(3),
    ANNOTATION(4),
    METADATA_ANNOTATION_LINK(5),
    STORED_FILE(6),
    DISCUSSION(7),
    COMMENT(8);

    public final int id;

    SynchroType(final int id) {
        this.id = id;
    }

    public static SynchroType from(final int id) {
        for (final SynchroType type : values()) {
            if (type.id == id)
                return type;
        }
        // Unknown ids give null, so callers must check the result.
        return null;
    }
}
