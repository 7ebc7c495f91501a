/*
 * Puts a list of top-level table-of-contents entries under a single root, so the list can be
 * handled as one tree. The root has no title text, page or location, and sits at depth zero. The
 * children list is kept as given, not copied, so later changes to it show through getChildCount
 * and getChildren.
 */
package app.ui.util;

import app.core.tree.TreeNode;
import app.reader.model3.TocEntry;

import java.util.List;

/**
 * An untitled root above a list of top-level table entries, so the list can be shown as one tree.
 */
public class TreeRootNode implements TocEntry {
    public final List<TocEntry> children;
    /**
     * Starts expanded so the top-level entries show at once; only setExpanded changes it.
     */
    public boolean expanded = true;

    public TreeRootNode(List<TocEntry> children) {
        this.children = children;
    }

    @Override
    public boolean hasPageNumber() {
        return false;
    }

    @Override
    public double getPageNumber() {
        // -1 goes with hasPageNumber returning false to mark that the root has no page.
        return -1;
    }

    /** The root stands before every page. */
    @Override
    public int compareToPageNumber(int pageNumber) {
        return -1;
    }

    @Override
    public boolean hasLocation() {
        return false;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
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
        return 0;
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
        return null;
    }

    @Override
    public boolean isRoot() {
        return true;
    }
}
