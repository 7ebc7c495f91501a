package app.ui.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements a generic tree node.
 */
public abstract class TreeNode<T extends TreeNode<T>> implements TreeNode2<T> {
    public final List<T> children = new ArrayList<T>();
    public boolean expanded;

    /**
     * @see TreeNode2#isExpanded()
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @see TreeNode2#setExpanded(boolean)
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @see TreeNode2#getChildren()
     */
    public List<T> getChildren() {
        return children;
    }

    /**
     * Toggles the expanded state of this node.
     */
    public void collapse() {
        expanded = !expanded;
    }

    /**
     * Expands all nodes from this node.
     */
    public void expandAll() {
        expanded = true;
        for (T n : children) {
            n.expandAll();
        }
    }

    /**
     * Expands nodes that are mentioned in the given set.
     * @param expandedNodes a set of the IDs of nodes we expect to be expanded.
     */
    public void restoreExpanded(Set<Long> expandedNodes) {
        if (expandedNodes == null) return;
        expanded = expandedNodes.contains(getId());
        for (T n : children) {
            n.restoreExpanded(expandedNodes);
        }
    }

    public void saveExpanded(Set<Long> expandedNodes) {
        if (expanded) {
            expandedNodes.add(getId());
        }
        for (T n : children) {
            n.saveExpanded(expandedNodes);
        }
    }

    public abstract Long getId();
}
