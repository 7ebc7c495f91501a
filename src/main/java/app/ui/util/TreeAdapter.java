package app.ui.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.ui.filter.FilterFragmentHolder;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic tree adapter. A tree adapter is an adapter where you can specify the root of the
 * tree and then only those nodes will be displayed that have the parent nodes expanded.
 */
public abstract class TreeAdapter<T extends TreeNode2<T>> extends BaseAdapter {
    public T root;

    public T currentItem;

    public List<VisibleNode> visibleNodes;

    public int visibleCount;

    public boolean ignoreRoot;

    public static final int DEFAULT_FLAG = 0;

    public TreeListener<T> listener;

    /**
     * VisibleNode is the combination of a tree node and the node's parent node, plus the
     * display depth of this node (i.e. it's true depth may vary more than one level depending
     * on the state of the parent).
     */
    public class VisibleNode {
        public final T node;
        public final T parent;
        public final int depth;

        public VisibleNode(T node, T parent, int depth) {
            this.node = node;
            this.parent = parent;
            this.depth = depth;
        }
    }

    /**
     * Tree listener helps TreeAdapter to communicate with the other components.
     *
     */
    public interface TreeListener<T> {}

    /**
     * Creates a new empty adapter. The data may be set in the base class, TreeNode.
     *
     * @param root the root of the tree.
     * @param currentItem the current item.
     * @param ignoreRoot true if we should show nothing but the children of the given root.
     */
    public TreeAdapter(T root, T currentItem, boolean ignoreRoot) {
        this.root = root;
        this.currentItem = currentItem;
        visibleNodes = null;
        setIgnoreRoot(ignoreRoot);
    }

    /**
     * Iterates over the tree and collects the visible nodes into the adapter.
     */
    public final void addVisibleNodes(T node, T parent, int depth) {
        if (isRootNode(node, parent)) depth = 0;

        // Don't add the parent at all if we are ignoring root & parent is root
        if (parent != null || !ignoreRoot) {
            VisibleNode visibleNode = new VisibleNode(node, parent, depth);
            visibleNodes.add(visibleNode);
            depth += 1;
            visibleCount += 1;
        }

        // Only add the children if we are expanded
        if (node.isExpanded()) {
            for (T child : node.getChildren()) {
                addVisibleNodes(child, node, depth);
            }
        }
    }

    public boolean isRootNode(T node, T parent) {
        return false;
    }

    /**
     * Refreshes itself after an item is expanded or collapsed.
     */
    public void refresh() {
        visibleNodes = null;
        notifyDataSetChanged();
    }

    /**
     * Retrieves the node at the given index.
     *
     * @param position the position of the node in the list.
     * @return the node of the list for the given position.
     */
    public T getNodeAt(final int position) {
        ensureVisibleNodes();
        VisibleNode node = visibleNodes.get(position);
        return node.node;
    }

    /**
     * Determines if the node should be displayed, since setting this can affect some nodes that were previously
     * hidden and no longer.
     *
     * @param ignoreRoot true to ignore the root and only show the children
     */
    public void setIgnoreRoot(boolean ignoreRoot) {
        if (ignoreRoot != this.ignoreRoot) {
            this.ignoreRoot = ignoreRoot;

            // Ensure the root is always expanded if we're hiding it.
            if (ignoreRoot && !root.isExpanded()) {
                root.setExpanded(true);
            }

            refresh();
        }
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        ensureVisibleNodes();
        VisibleNode node = visibleNodes.get(position);
        return node.node;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        ensureVisibleNodes();
        return visibleCount;
    }

    /**
     * Makes sure the list of visible nodes is created.
     */
    public void ensureVisibleNodes() {
        if (visibleNodes == null) {
            visibleCount = 0;
            visibleNodes = new ArrayList<>();
            addVisibleNodes(root, null, 0);
        }
    }

    /**
     * NodeClickHandler processes the events firstly thrown by UI components.
     *
     */
    public class NodeClickHandler implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View view) {
            T node = (T) view.getTag();
            node.collapse();
            TreeAdapter.this.refresh();
            TreeListener<T> listener = TreeAdapter.this.listener;
            if (listener != null) {
                FilterFragment fragment = ((FilterFragmentHolder) listener).fragment;
                ACollection collection = (ACollection) node;
                fragment.refreshFilters(false);
            }
        }

        /**
         * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClick(view);
        }
    }
}
