package com.hw.cookie.ebookreader.model;

/**
 * Stock collections offered only while at least one book belongs to them.
 */
public enum OptionalCollection {
    /** Books whose file is neither on the device nor synchronised. */
    MISSING_FILES,
    /** Borrowed books (loans). */
    BORROWED
}
