/*
 * Kinds of annotation content with numeric ids from 0 to 8; fromId maps an id back to its constant
 * and also supplies the answers for the attachment and emptiness checks.
 */
package com.hw.cookie.notebook.model;

import app.util.text.StringHelpers;

/**
 * Represent the active content (partial or entire page) that is displayed on the annotation screen.
 */
public enum ContentType {
    EMPTY(0), TEXT(1), SKETCH(2), WORD(3), QUESTION(4), PICTURE(5), VIDEO(6), AUDIO(7), SLIDESHOW(8);

    public final int id;

    private ContentType(final int id) {
        this.id = id;
    }

    public static ContentType fromId(final int id) {
        for (final ContentType type : values()) {
            if (type.id == id)
                return type;
        }
        // Any id outside 0..8 fails with IllegalArgumentException, so callers must hold only ids
        // produced by this enum.
        throw new IllegalArgumentException(StringHelpers.concatIntString("id[", id, "] is not a valid value"));
    }

    /**
     * SKETCH is the only kind reported as carrying attachment files.
     */
    public boolean hasAttachmentFiles() {
        return this == SKETCH;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
