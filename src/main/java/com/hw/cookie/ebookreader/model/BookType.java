/*
 * Book types keyed by integer id; from() maps any unknown id, for example 7, to UNKNOWN instead of
 * failing.
 */
package com.hw.cookie.ebookreader.model;

public enum BookType {
    UNKNOWN(0), PDF(1), EPUB2(2), EPUB3(3);

    public final int id;

    BookType(final int id) {
        this.id = id;
    }

    public static BookType from(final int id) {
        for (BookType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
