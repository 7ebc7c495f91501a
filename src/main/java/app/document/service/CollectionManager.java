/*
 * Keeps the tree of Collection2 metadata and builds, removes, refreshes and fills collections
 * through the GenericDocumentService2 it is built with. buildTree links each collection to the one
 * whose name equals its parentPath. The constructor registers this manager as that service's
 * collectionManager, so the argument must be a GenericDocumentService2, and each method casts
 * service back to that type. rootCollections stays null until reload runs.
 */
package app.document.service;

import android.util.Log;

import app.library.document.DocumentApi;
import app.metadata.model.Collection2;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection mechanic.
 */
public class CollectionManager<T extends DocumentApi> {
    public final DocumentServiceBase<T> service;

    /**
     * The list of root Collections
     */
    public List<Collection2> rootCollections;

    public CollectionManager(GenericDocumentService<T> metadataService) {
        this.service = metadataService;
        ((GenericDocumentService2) metadataService).collectionManager = this;
    }

    /**
     * Attaches the collection in the store first and then in the document's own metadata. A
     * document whose id the metadata cache already lists for the collection is left as is, so
     * repeated calls add nothing.
     */
    public void addDocumentToCollection(Collection2 collection2, T document) {
        GenericDocumentService2 documentService = (GenericDocumentService2) service;
        // skip documents already in the collection
        boolean present = documentService.metadataDao.metadataCache.docIdsByMetadata.get(collection2).contains(document.getId());
        if (!present) {
            documentService.metadataDao.attachMetadata(document, collection2);
            document.putMetadata(collection2);
        }
    }

    /**
     * Deletes the collection and every descendant, parents before children, in the order
     * collectTree produces. Each deleted collection is also unlinked from its parent's children
     * list, and a failed unlink is only logged.
     */
    public void removeCollection(Collection2 coll) {
        final List<Collection2> toRemove = new ArrayList<>();
        collectTree(coll, toRemove);

        for (Collection2 c : toRemove) {
            ((GenericDocumentService2) service).deleteMetadata(c);

            Collection2 parent = c.parent;
            if (parent != null) {
                if (!parent.children.remove(c)) {
                    Log.w("CollectionServiceImpl", "removeChild failed " + c);
                }
            }
        }
    }

    /**
     * Populate the given collection with all collections in the tree of the parameter.
     */
    public final List<Collection2> collectTree(Collection2 c, List<Collection2> treeList) {
        // A null collection adds nothing, so removeCollection(null) deletes nothing.
        if (c != null) {
            treeList.add(c);

            // The walk is depth-first and pre-order. For a root A with children B and C, where B
            // has a child D, the list grows to A, B, D, C.
            for (Collection2 child : c.children) {
                collectTree(child, treeList);
            }
        }
        return treeList;
    }

    /**
     * Returns only the roots, while the children lists of all loaded collections are rebuilt in
     * place.
     */
    public final List<Collection2> buildTree() {
        final Collection<Metadata2> metadataCollections = ((GenericDocumentService2) service).getDocumentsByType(TypeMetadata.COLLECTION);

        final Map<String, Collection2> collectionMap = new HashMap<>();
        final List<Collection2> rootCollections = new ArrayList<>();
        // First pass: index every collection by name and reset the children of every collection.
        // Parents are found by matching parentPath against name, so names must be unique.
        for (Metadata2 meta : metadataCollections) {
            Collection2 collection = (Collection2) meta;
            boolean isRoot = collection.parentPath == null;
            // Clearing here makes a rebuild replace the links of an earlier build rather than add
            // to them.
            collection.children.clear();
            if (isRoot) {
                rootCollections.add(collection);
            }
            collectionMap.put(collection.name, collection);
        }

        // The second pass starts only after the map is complete, so a child listed before its
        // parent still finds it.
        for (Metadata2 meta : metadataCollections) {
            Collection2 collection = (Collection2) meta;
            if (collection.parentPath != null) {
                Collection2 parentCollection = collectionMap.get(collection.parentPath);
                // setParent receives null when no collection has the parent name.
                collection.setParent(parentCollection);
                if (parentCollection != null) {
                    // The contains check keeps a collection from being listed twice under one
                    // parent.
                    if (!parentCollection.children.contains(collection)) {
                        parentCollection.children.add(collection);
                    }
                } else {
                    // A collection whose parentPath matches no name is neither a root nor anyone's
                    // child, so it is missing from the returned tree.
                    Log.w("CollectionServiceImpl", "Collection " + collection.id + " - " + collection.shortName + " couldn't " +
                            "find parent " + collection.parentPath);
                }
            }
        }
        return rootCollections;
    }

    /**
     * Rebuilds the collection tree and keeps its roots.
     */
    public List<Collection2> reload() {
        rootCollections = buildTree();
        return rootCollections;
    }

    /**
     * Rebuilds the collection's path and saves it, then does the same recursively for each
     * descendant, handling a parent before its children.
     */
    public final void refreshCollection(Collection2 collection) {
        collection.rebuildPath();
        ((GenericDocumentService2) service).metadataDao.save(collection);

        for (Collection2 child : collection.children) {
            refreshCollection(child);
        }
    }
}
