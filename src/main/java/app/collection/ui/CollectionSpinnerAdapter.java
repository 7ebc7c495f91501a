/*
 * Shows the collection tree as a fully expanded, toggle-free list for a spinner, reusing the tree
 * adapter's row building and binding. Both the closed view and the drop-down rows recolor the
 * title, hide the separator and indent by the collectionsItemIndentation dimension. Drop-down rows
 * of user collections also keep their own left padding on top of that indent.
 */
package app.collection.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.library.adapters.book.CollectionTreeAdapter;
import app.ui.util.TreeAdapter;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CollectionSpinnerAdapter extends CollectionTreeAdapter implements SpinnerAdapter {

    public final int m_magenda_font_size;

    public CollectionSpinnerAdapter(final Context context, final ACollection collectionTree, final ACollection selectedCollection) {
        super(context, collectionTree, selectedCollection, false);

        // Every node is expanded before toggles are hidden, so every collection stays reachable
        // even though rows can no longer be expanded. notifyDataSetChanged then picks up the new
        // visible nodes.
        collectionTree.expandAll();
        this.showToggle = false;
        notifyDataSetChanged();
        m_magenda_font_size = context.getResources().getDimensionPixelSize(R.dimen.collectionsItemIndentation);
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup group) {
        View v = buildRowView(i, view, group);
        final TextView title = v.findViewById(R.id.title_view);
        title.setTextColor(ViewUtils2.resolveColorAttr(context, R.attr.text_color));
        ViewUtils2.setGone(v.findViewById(R.id.separator));
        // visibleNodes is read only after ensureVisibleNodes, since it may need rebuilding.
        ensureVisibleNodes();
        ACollection ac = visibleNodes.get(i).node;
        // User collections keep their current left padding plus the indent, while others get the
        // indent alone: with 16px padding and a 24px indent, that is 40px versus 24px.
        int left = ac.type == ACollection.Type.USER_COLLECTION ? v.getPaddingLeft() + m_magenda_font_size : m_magenda_font_size;
        v.setPadding(left, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ensureVisibleNodes();
            ACollection.Type t = visibleNodes.get(position).node.type;
            convertView = createItemView(t, parent);
        }

        ensureVisibleNodes();
        TreeAdapter<ACollection>.VisibleNode node = visibleNodes.get(position);
        bindCollectionView(convertView, node);

        final TextView title = convertView.findViewById(R.id.title_view);
        title.setText(node.node.name);
        title.setTextColor(ViewUtils2.resolveColorAttr(context, R.attr.text_color));
        // Closed-view rows drop their top, right and bottom padding and keep only the indent.
        convertView.setPadding(m_magenda_font_size, 0, 0, 0);

        View separator = convertView.findViewById(R.id.separator);
        ViewUtils2.setGone(separator);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There is a single view type, so the spinner may pass back any earlier row view as
        // convertView.
        return 1;
    }
}
