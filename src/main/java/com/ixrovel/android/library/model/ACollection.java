/*
 * Models the library filter tree, in which each node is a category, a stock collection, a user
 * collection or an edit-collections row, and Type supplies both its layout and a stored preference
 * number. User collection nodes wrap Collection2 objects and are built recursively from their
 * children, and every child list is kept sorted by sortChildren. addCollection, removeCollection
 * and findCollection walk the tree depth-first and match Collection2 by identity, expanding
 * ancestors along the path. collectBookIds and filterBookIds gather book ids over a subtree and
 * set each visited node's count to the size of its own set.
 */
package com.ixrovel.android.library.model;

import android.content.Context;

import app.core.model.PairFilter;
import app.document.service.CollectionManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService2;
import app.library.document.DocumentApi;
import app.metadata.model.Collection2;
import app.reader.request.CollectionComparator;
import app.ui.util.AndroidUtils;
import app.ui.util.TreeNode;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.filter.CollectionSection;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ACollection extends TreeNode<ACollection> {
    public final int collectionId;
    /**
     * Number of distinct book ids found by the last collectBookIds or filterBookIds call over this
     * subtree.
     */
    public int count;
    public Collection2 collection;
    public boolean hidden;
    public String name;
    public final Type type;

    public enum Type {
        CATEGORY(0, R.layout.filters_item_category),
        STOCK_COLLECTION(1, R.layout.filters_item),
        USER_COLLECTION(2, R.layout.filters_item_manage),
        EDIT_COLLECTIONS(4, R.layout.filters_header_overflow_btns);
        
        public final int layoutId;
        public final int preferenceType;

        /**
         * Maps a stored number back to its constant; unknown numbers, including 3 which no
         * constant uses, fall back to STOCK_COLLECTION.
         */
        public static Type from(int type) {
            for (Type t : values()) {
                if (t.preferenceType == type) {
                    return t;
                }
            }
            return STOCK_COLLECTION;
        }

        Type(int preferenceType, int layoutId) {
            this.preferenceType = preferenceType;
            this.layoutId = layoutId;
        }
    }

    public ACollection(Type type, String name, int collectionId) {
        this.type = type;
        this.name = name;
        this.collectionId = collectionId;
    }

    /**
     * Reloads all collections from the manager and builds the user collections category around
     * them; it starts expanded and is hidden whenever AndroidUtils does not report a phone screen.
     */
    public static ACollection createUserCategory(Context context, CollectionManager<?> collectionManager) {
        List<Collection2> collections = collectionManager.reload();
        CollectionSection collectionCategory = CollectionSection.USER_COLLECTIONS;
        ACollection userCategory = new ACollection(Type.CATEGORY, context.getString(collectionCategory.resourceKey), collectionCategory.id);
        userCategory.addCollections(collections);
        userCategory.expanded = true;
        userCategory.hidden = !AndroidUtils.isPhoneScreen();
        return userCategory;
    }

    // The type goes into the upper 32 bits, the collection id into the lower ones.
    @Override
    public Long getId() {
        // For USER_COLLECTION (2) and collection id 5 this gives 0x0000000200000005.
        return (((long) this.type.preferenceType) << 32) | ((long) this.collectionId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ACollection.class != o.getClass()) {
            return false;
        }
        ACollection aCollection = (ACollection) o;
        if (this.collectionId != aCollection.collectionId) {
            return false;
        }
        // The wrapped collections are compared only when this node has one; name and type must
        // then also match.
        if ((this.collection != null && !this.collection.equals(aCollection.collection)) || !this.name.equals(aCollection.name) || this.type != aCollection.type) {
            return false;
        }
        return true;
    }

    /**
     * Each new node builds its own subtree through the Collection2 constructor; sorting runs once,
     * after all nodes are added.
     */
    public final void addCollections(List<Collection2> collections) {
        for (Collection2 c : collections) {
            this.children.add(new ACollection(c));
        }
        sortChildren();
    }

    public ACollection(Collection2 c) {
        // Delegates to addCollections on c.children, so the whole Collection2 subtree is mirrored
        // at construction.
        this(Type.USER_COLLECTION, c.name, c.id.intValue());
        this.collection = c;
        addCollections(c.children);
    }

    public boolean containsCollection(Collection2 collection2) {
        for (ACollection a : this.children) {
            // Identity match on direct children only, not an equals check and not deeper levels.
            if (a.collection == collection2) {
                return true;
            }
        }
        return false;
    }

    public ACollection findCollection(Type type, int collectionId) {
        if (this.type == type && this.collectionId == collectionId) {
            return this;
        }
        for (ACollection aCollection : this.children) {
            ACollection a = aCollection.findCollection(type, collectionId);
            if (a != null) {
                // Each ancestor on the path to the match is expanded as the recursion unwinds; a
                // node that matches itself is not expanded.
                this.expanded = true;
                return a;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        return (((((this.type.hashCode() * 31) + this.name.hashCode()) * 31) + (this.collection != null ? this.collection.hashCode() : 0)) * 31) + this.collectionId;
    }

    public ACollection findSelectable() {
        if (this.type == Type.CATEGORY) {
            List<ACollection> children = this.children;
            // A category is selectable when it is empty or its first child is a user collection or
            // the edit row; otherwise only a nested category can be returned, since non-category
            // nodes yield null. A category whose children are stock collections therefore returns
            // null.
            if (children.size() == 0 || children.get(0).type == Type.USER_COLLECTION || children.get(0).type == Type.EDIT_COLLECTIONS) {
                return this;
            }
            for (ACollection a : children) {
                ACollection a2 = a.findSelectable();
                if (a2 != null) {
                    return a2;
                }
            }
        }
        return null;
    }

    public boolean addCollection(Collection2 collection, boolean expand) {
        // Identity test; the root category holds a null collection, so a Collection2 whose parent
        // is null is placed directly under it.
        if (collection.parent == this.collection) {
            // A Collection2 already present as a direct child is not added again, but true is
            // still returned.
            if (!containsCollection(collection)) {
                this.children.add(new ACollection(collection));
                sortChildren();
            }
            if (expand) {
                this.expanded = true;
            }
            return true;
        }
        for (ACollection aCollection : this.children) {
            // The first subtree that accepts the collection ends the search; with expand set,
            // every ancestor on the way is expanded too.
            if (aCollection.addCollection(collection, expand)) {
                if (expand) {
                    this.expanded = true;
                }
                return true;
            }
        }
        return false;
    }

    public Set<Integer> collectBookIds(CollectionManager<?> collectionManager) {
        this.count = 0;
        Set<Integer> selectCollection = new HashSet<>();
        if (this.type == Type.USER_COLLECTION) {
            // Requires the manager's service to be a GenericDocumentService2; null ids returned by
            // the DAO are skipped.
            for (Integer id : ((GenericDocumentService2<?>) collectionManager.service).metadataDao.getDocumentIds(this.collection)) {
                if (id != null) {
                    selectCollection.add(id);
                }
            }
        }
        for (ACollection aCollection : this.children) {
            selectCollection.addAll(aCollection.collectBookIds(collectionManager));
        }
        // Counts the union, so a book in both a collection and its child counts once: parent {1,2}
        // and child {2,3} give count 3.
        this.count = selectCollection.size();
        return selectCollection;
    }

    public <T extends DocumentApi, U> Set<Integer> filterBookIds(DocumentServiceBase<T> documentService, PairFilter<T, U> filter, U extra) {
        this.count = 0;
        Set<Integer> filteredIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
        if (this.type == Type.USER_COLLECTION) {
            GenericDocumentService2 service = (GenericDocumentService2) documentService;
            List<Integer> collectionIds = service.metadataDao.getDocumentIds(this.collection);
            List<Integer> matchingIds = new ArrayList<>();
            for (Integer id : collectionIds) {
                DocumentApi document = service.getDocumentById(id);
                // Ids whose document cannot be loaded are dropped, as are documents the filter
                // rejects.
                if (document != null && ((PairFilter) filter).apply(document, extra)) {
                    matchingIds.add(id);
                }
            }
            for (Integer id : matchingIds) {
                if (id != null) {
                    filteredIds.add(id);
                }
            }
        }
        for (ACollection aCollection : this.children) {
            filteredIds.addAll(aCollection.filterBookIds(documentService, filter, extra));
        }
        // Set after the children have run, so each node's count covers only the filtered books of
        // its own subtree.
        this.count = filteredIds.size();
        return filteredIds;
    }

    public boolean removeCollection(Collection2 collection2) {
        ACollection collectionToRemove = null;
        for (ACollection a : this.children) {
            if (a.collection == collection2) {
                // The match is only noted here and removed after the loop, so the children list is
                // not changed while it is being iterated.
                collectionToRemove = a;
                break;
            } else if (a.removeCollection(collection2)) {
                return true;
            }
        }
        if (collectionToRemove != null) {
            this.children.remove(collectionToRemove);
            return true;
        }
        return false;
    }

    public void sortChildren() {
        if (!this.children.isEmpty()) {
            // Collator.getInstance uses the default locale, so the order follows the device
            // language.
            Collator collator = Collator.getInstance();
            // Case and accent differences still affect the order.
            collator.setStrength(Collator.TERTIARY);
            Collections.sort(this.children, new CollectionComparator(collator));
        }
    }

    @Override
    public String toString() {
        return this.name + "(" + this.type.name() + ")";
    }
}
