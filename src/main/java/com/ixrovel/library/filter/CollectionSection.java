/*
 * Two section headers for the collection list, each exposing an id (1000 and 1001) and a label
 * string resource through ResourceIdentified.
 */
package com.ixrovel.library.filter;

import app.notes.model.ResourceIdentified;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum CollectionSection implements ResourceIdentified {
    STOCK_COLLECTIONS(1000, R.string.stock_collections),
    USER_COLLECTIONS(1001, R.string.my_collections_label);
    
    public final int id;
    public final int resourceKey;

    CollectionSection(int id, int resourceKey) {
        this.id = id;
        this.resourceKey = resourceKey;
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
