package app.ui.util;

import java.util.List;

/**
 * A node of a tree shown in a list: its children and whether they are shown.
 */
public interface TreeNode2<T extends TreeNode2<T>> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getChildren();

    /** Toggles the expanded state. */
    void collapse();

    Long getId();
}
