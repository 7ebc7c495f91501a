/*
 * Built-in book collections, each with a fixed numeric id and a label string resource. The ids are
 * not contiguous (0 to 5, then 10, 15, 20 and 1100), and from maps a stored id back to its
 * constant.
 */
package com.ixrovel.library.filter;

import app.notes.model.ResourceIdentified;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum BookStockCollection implements ResourceIdentified {
    COLLECTION_ALL(0, R.string.show_all_books),
    COLLECTION_RECENTLY_READ(1, R.string.collection_recently_read),
    COLLECTION_RECENTLY_ADDED(2, R.string.collection_recently_added),
    COLLECTION_UNREAD(3, R.string.collection_unread_books),
    COLLECTION_WITH_NOTES(4, R.string.collection_books_with_notes),
    COLLECTION_WITHOUT_CURRENT_FILTER(5, R.string.show_all_books_without_filter),
    COLLECTION_SHARED(10, R.string.collection_shared),
    COLLECTION_MISSING_BOOKS(15, R.string.missing_files),
    COLLECTION_BORROWED(20, R.string.borrowed),
    COLLECTION_UNSYNCHRONIZED_BOOKS(1100, R.string.collection_unsynchronized_books);
    
    public final int id;
    public final int resourceKey;

    BookStockCollection(int id, int resourceKey) {
        this.id = id;
        this.resourceKey = resourceKey;
    }

    /**
     * Matches on id, not ordinal: from(10) gives COLLECTION_SHARED, while from(6) gives null, so
     * callers must handle null.
     */
    public static BookStockCollection from(int id) {
        for (BookStockCollection bookStockCollection : values()) {
            if (id == bookStockCollection.id) {
                return bookStockCollection;
            }
        }
        return null;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getResourceKey() {
        return this.resourceKey;
    }
}
