/*
 * RecyclerView adapter that shows a tree as a flat list. flatten walks depth-first from the root,
 * adding a holder for each node and descending only into expanded nodes. The result is cached in
 * nodes and count until nodes is set back to null. getItemCount builds the list lazily. When
 * ignoreRoot is set, the root gets no row and is forced open so its children still appear.
 */
package app.ui.util;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeAdapter2<T extends TreeNode2<T>, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public T current;
    public int count;

    public boolean ignoreRoot;

    public List<TreeNodeHolder> nodes;
    public T root;

    public class TreeNodeHolder  {

        public final T node;
        public final T parent;

        private TreeNodeHolder(T node, T parent, int row) {
            this.node = node;
            this.parent = parent;
        }
    }

    public TreeAdapter2(T root, T current, boolean ignoreRoot) {
        this.root = root;
        this.current = current;
        this.nodes = null;
        setHasStableIds(true);
        // The field starts false, so this branch runs only when ignoreRoot is true.
        if (ignoreRoot != this.ignoreRoot) {
            this.ignoreRoot = ignoreRoot;
            if (this.ignoreRoot && !this.root.isExpanded()) {
                this.root.setExpanded(true);
            }
            this.nodes = null;
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public final void addNode(T node, T parent, int row) {
        // When called from flatten, only the root has a null parent, so it is the only node that
        // can be skipped.
        if (!(parent == null && this.ignoreRoot)) {
            this.nodes.add(new TreeNodeHolder(node, parent, row++));
            this.count++;
        }
        // Collapsed subtrees are left out. For example, an expanded root with children A
        // (collapsed, two children) and B gives three rows, or two with ignoreRoot set.
        if (node.isExpanded()) {
            for (Object child : node.getChildren()) {
                addNode((T) child, node, row);
            }
        }
    }

    public void flatten() {
        // The list is rebuilt only while nodes is null, so after an expand or collapse, nodes must
        // be reset to null to refresh the rows.
        if (this.nodes == null) {
            this.count = 0;
            this.nodes = new ArrayList<>();
            addNode(this.root, null, 0);
        }
    }

    @Override
    public int getItemCount() {
        flatten();
        return this.count;
    }
}
