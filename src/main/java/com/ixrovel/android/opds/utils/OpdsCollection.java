/*
 * A tree node for a list of collections, where each node is a category, an OPDS catalog wrapping a
 * DocumentReader, or an edit header, and its Type supplies a numeric kind and the row layout.
 * getId packs kind and id into one long, so nodes of different kinds may share a collectionId.
 */
package com.ixrovel.android.opds.utils;

import app.ui.util.TreeNode;
import app.opds.model.DocumentReader;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class OpdsCollection extends TreeNode<OpdsCollection> {
    public enum Type {
        CATEGORY(1, R.layout.filters_item_category),
        OPDS(2, R.layout.opds_item_category),
        EDIT(100, R.layout.opds_manage_header);

        public final int preferenceType;
        public final int layout;

        Type(int type, int displayLayout) {
            this.preferenceType = type;
            this.layout = displayLayout;
        }
    }

    public String name;
    public final int collectionId;
    public final Type type;
    public boolean selected;
    /** A category the user can add catalogs to and delete them from. */
    public boolean editable;

    public DocumentReader opdsFeed;

    public static OpdsCollection createCategory(String categoryName, int position) {
        return new OpdsCollection(Type.CATEGORY, categoryName, position);
    }

    @Override
    public Long getId() {
        // Kind goes in the high 32 bits and the id in the low ones; example: OPDS (2) with id 5
        // gives (2 << 32) | 5 = 8589934597.
        return ((long) type.preferenceType << 32) | collectionId;
    }

    public OpdsCollection(Type type, String name, int id) {
        this.type = type;
        this.name = name;
        this.collectionId = id;
        // New nodes start expanded.
        this.expanded = true;
    }

    public OpdsCollection(DocumentReader feed) {
        this(Type.OPDS, feed.getName(), feed.id);
        this.opdsFeed = feed;
    }

}
