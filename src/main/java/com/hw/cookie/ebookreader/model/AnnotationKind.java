/*
 * Annotation kinds with stored integer ids; the ids skip 3, so fromId(3) or any other unlisted id
 * throws IllegalArgumentException instead of returning null.
 */
package com.hw.cookie.ebookreader.model;

public enum AnnotationKind {
    BOOKMARK(0), HIGHLIGHT(1), POSITION(2), NOTE_ONLY(4);

    public final int id;

    AnnotationKind(int id) {
        this.id = id;
    }

    public static AnnotationKind fromId(int id) {
        for (AnnotationKind kind : values()) {
            if (kind.id == id) {
                return kind;
            }
        }
        throw new IllegalArgumentException("id[" + id + "] is not a valid value");
    }
}
