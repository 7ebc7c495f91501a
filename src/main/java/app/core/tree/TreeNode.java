/*
 * Tree node contract, with a parent lookup and a root test, typed by node class.
 */
package app.core.tree;

public interface TreeNode<T extends TreeNode> {
    T getParent();
    boolean isRoot();
}
