/*
 * Builds a table-of-contents tree for the native engine. Each node adds itself to its parent's
 * children list when it is constructed, so addChild both creates and links a child. Page numbers
 * are resolved through the shared Callback the first time they are asked for, and then cached on
 * the node.
 */
package com.hw.cookie.ebookreader.engine;

import app.core.tree.TreeNode;
import app.reader.model3.TocEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A table-of-contents entry of the RMSDK engine. The native side fills the tree by calling
 * addChild on the root it is given; page numbers are worked out from the location, lazily, through
 * the engine (the Callback).
 */
public class NativeTocItem implements TocEntry {

    /** Turns an engine location into a page number. */
    public interface Callback {
        /**
         * getPageNumber caches the result, so this is called at most once per node.
         */
        double parsePosition(String position);
    }

    public final String title;
    public final String location;
    public final Callback callback;
    public NativeTocItem parent;
    /**
     * Set at construction: a root takes the value it is given, and each addChild adds one.
     * getDepth does not read this field; it counts the parent chain instead, so the two can differ
     * after setParent or for a root built with a nonzero depth.
     */
    public final int depth;
    public final List<TocEntry> children = new ArrayList<>();
    public boolean expanded;
    /**
     * Null until getPageNumber first runs. After that it holds the result, including -1, so a
     * missing location or callback is not tried again.
     */
    private Double pageNumber;

    public NativeTocItem(String title, String location, Callback callback, NativeTocItem parent, int depth) {
        this.title = title;
        this.location = location;
        this.callback = callback;
        this.parent = parent;
        this.depth = depth;
        // Passing a parent to the constructor already links this node, so adding it to the
        // parent's children again would list it twice.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** Called by the native engine for each child it finds. */
    public NativeTocItem addChild(String title, String location) {
        // A child shares this node's callback and sits one level deeper; for example, a root at
        // depth 0 gives children at depth 1.
        return new NativeTocItem(title, location, callback, this, depth + 1);
    }

    /**
     * Only the upward link changes: the node stays in the old parent's children and is not added
     * to the new parent's.
     */
    public void setParent(NativeTocItem parent) {
        this.parent = parent;
    }

    @Override
    public boolean hasPageNumber() {
        // True whenever a location exists, even when getPageNumber would still return -1 because
        // there is no callback.
        return hasLocation();
    }

    @Override
    public double getPageNumber() {
        if (pageNumber == null) {
            pageNumber = hasLocation() && callback != null ? callback.parsePosition(location) : -1;
        }
        return pageNumber;
    }

    @Override
    public int compareToPageNumber(int otherPageNumber) {
        // Compares the lazily resolved number with Double.compare. A page of 3.5 against 3 gives a
        // positive result, and an entry with no location (-1) compares below any page from 0 up.
        return Double.compare(getPageNumber(), otherPageNumber);
    }

    @Override
    public boolean hasLocation() {
        return location != null && !location.isEmpty();
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public List<TocEntry> getChildren() {
        return children;
    }

    @Override
    public int getDepth() {
        int d = 0;
        for (NativeTocItem p = parent; p != null; p = p.parent) {
            d++;
        }
        return d;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public boolean isRoot() {
        return parent == null;
    }

    @Override
    public String toString() {
        return "NativeTocItem{title='" + title + "', location='" + location + "'}";
    }
}
