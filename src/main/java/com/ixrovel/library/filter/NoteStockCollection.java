/*
 * Built-in note collections with ids 0 to 3 and label string resources; COLLECTION_ALL shares its
 * label resource with the book collection of the same name.
 */
package com.ixrovel.library.filter;

import app.notes.model.ResourceIdentified;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum NoteStockCollection implements ResourceIdentified {
    COLLECTION_ALL(0, R.string.show_all_books),
    COLLECTION_RECENTLY_MODIFIED(1, R.string.collection_recently_modified),
    COLLECTION_WITHOUT_CURRENT_FILTER(2, R.string.show_all_notes_without_filter),
    COLLECTION_WITH_COMMENTS(3, R.string.collection_with_comments);
    
    public final int id;
    public final int resourceKey;

    NoteStockCollection(int id, int resourceKey) {
        this.id = id;
        this.resourceKey = resourceKey;
    }

    /**
     * Looks up by id, which here equals the ordinal; any id outside 0 to 3 returns null.
     */
    public static NoteStockCollection from(int id) {
        for (NoteStockCollection noteStockCollection : values()) {
            if (id == noteStockCollection.id) {
                return noteStockCollection;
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
