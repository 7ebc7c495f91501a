/*
 * Drives a tree-shaped list of OPDS collections, where getItemViewType and getView pick a layout
 * and a binding for each OpdsCollection.Type. Category rows get expand icons and a shared toggle
 * handler, and feed rows get a removal checkbox. Checkbox clicks go to SelectionClickListener,
 * which edits the shared selected set and the hasSelection flag and refreshes the list. The delete
 * button in the controls shows only while that set is non-empty. Create and delete clicks go to
 * the CollectionActionListener in listener, which must be assigned before either button is tapped.
 * setRootCollection swaps the tree and clears the selection.
 */
package app.opds.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.eula.AppUtils;
import app.ui.util.TreeAdapter;
import app.ui.util.ViewUtils2;

import app.opds.model.DocumentReader;
import com.ixrovel.android.opds.utils.OpdsCollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsType;

import java.util.HashSet;
import java.util.Set;

public class CollectionAdapter extends TreeAdapter<OpdsCollection> {

    public final Context context;
    public final LayoutInflater layoutInflater;
    public final Drawable collapseIcon;
    public final Drawable expandIcon;
    public CollectionActionListener listener;
    /**
     * Holds the feeds whose removal checkbox is checked. bindCollection reads it to restore check
     * states, and bindCollectionControls reads it to decide whether delete is visible.
     */
    public final Set<DocumentReader> selected;
    /**
     * Tells whether selected was non-empty at the last refresh that SelectionClickListener
     * triggered; setRootCollection resets it together with selected.
     */
    public boolean hasSelection;
    public final TreeAdapter<OpdsCollection>.NodeClickHandler toggleListener = new NodeClickHandler();
    public final View.OnClickListener selectionClickListener;

    public interface CollectionActionListener {
        void onCreateNewOpds();

        void onDeleteSelectedOpds();
    }

    public CollectionAdapter(Context context, OpdsCollection opdsCollection) {
        super(opdsCollection, null, true);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.expandIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_expand_section);
        this.collapseIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_unexpand_section);
        this.selected = new HashSet();
        this.hasSelection = false;
        this.selectionClickListener = new SelectionClickListener(this);
    }

    /**
     * Wires the create and delete buttons to the adapter's listener, then sets visibility: delete
     * only while selected is non-empty, the controls block only when editable, and the edit button
     * always gone. The layout must contain collection_create and delete, because their listeners
     * are set without null checks.
     */
    public final View bindCollectionControls(View root, boolean editable) {
        root.findViewById(R.id.collection_create).setOnClickListener(new CreateClickListener(this));
        View deleteView = root.findViewById(R.id.delete);
        deleteView.setOnClickListener(new DeleteClickListener(this));
        ViewUtils2.setVisibilityFlag(deleteView, !this.selected.isEmpty());
        ViewUtils2.setVisibilityFlag(root.findViewById(R.id.collection_controls), editable);
        ViewUtils2.setGone(root.findViewById(R.id.collection_edit));

        return root;
    }

    /**
     * The type is the ordinal of the row node's OpdsCollection.Type, so it always falls between 0
     * and getViewTypeCount() minus one.
     */
    public int getItemViewType(int position) {
        ensureVisibleNodes();
        return visibleNodes.get(position).node.type.ordinal();
    }

    public View getView(int position, View rowView, ViewGroup viewGroup) {
        ensureVisibleNodes();
        OpdsCollection opdsCollection = visibleNodes.get(position).node;
        // A recycled rowView is kept as it is, which relies on it having been inflated for the
        // same type that getItemViewType reports for this position.
        if (rowView == null) {
            rowView = this.layoutInflater.inflate(opdsCollection.type.layout, viewGroup, false);
        }
        switch (opdsCollection.type) {
            case EDIT:
                bindCollectionControls(rowView, true);
                break;
            case OPDS:
                bindCollection(rowView, opdsCollection.opdsFeed);
                break;
            case CATEGORY:
                DocumentReader feed = opdsCollection.opdsFeed;
                // Category rows hide their separator and take the theme's selectable background
                // for touch feedback.
                ViewUtils2.setGone(rowView.findViewById(R.id.category_separator));
                rowView.setBackgroundResource(ViewUtils2.resolveResourceAttr(this.context, androidx.appcompat.R.attr.selectableItemBackground));
                int[] buttonIds = {R.id.delete, R.id.collection_create, R.id.collection_edit};
                int resolveColorAttr = ViewUtils2.resolveColorAttr(this.context, R.attr.toolbarIconColor);
                // Tints whichever of delete, create and edit exist as ImageViews with
                // toolbarIconColor; views that are absent are skipped.
                for (int index = 0; index < 3; index++) {
                    View buttonView = rowView.findViewById(buttonIds[index]);
                    if (buttonView != null && (buttonView instanceof ImageView)) {
                        ViewUtils2.setImageColorFilter((ImageView) buttonView, resolveColorAttr);
                    }
                }
                TextView textView = rowView.findViewById(R.id.title_view);
                // Uses the feed's display title when the category wraps a feed, and the
                // collection's own name otherwise.
                if (feed != null) {
                    textView.setText(feed.getDisplayTitle());
                } else {
                    textView.setText(opdsCollection.name);
                }

                bindExpandIcon(textView, opdsCollection.expanded, rowView);

                View toggleView = rowView.findViewById(R.id.toggle);
                if (toggleView != null) {
                    toggleView.setOnClickListener(this.toggleListener);
                    toggleView.setTag(opdsCollection);
                }
                // Here the controls follow the collection's editable flag, whereas EDIT rows
                // always show them.
                bindCollectionControls(rowView, opdsCollection.editable);

                break;
        }
        return rowView;
    }

    /**
     * Fills a feed row. Title and subtitle are set only when both views exist. The subtitle shows
     * only for a non-empty url on a feed that is not a STORE, and the icon always shows the
     * collapsed state because false is passed.
     */
    public void bindCollection(View convertView, DocumentReader feed) {
        TextView titleView = (TextView) convertView.findViewById(R.id.title_view);
        TextView subTitleView = (TextView) convertView.findViewById(R.id.subtitle_view);
        if (!(titleView == null || subTitleView == null)) {
            titleView.setText(feed.getDisplayTitle());
            subTitleView.setText(feed.subtitle);
            bindExpandIcon(titleView, false, convertView);
            ViewUtils2.setVisibilityFlag(subTitleView, !AppUtils.Helpers.isNullOrEmpty(feed.url) && feed.type != OpdsType.STORE);
        }
        // The checkbox appears only for removable feeds and reflects whether the feed is in
        // selected. It carries the feed as its tag so SelectionClickListener can add or remove it.
        CheckBox checkbox = (CheckBox) convertView.findViewById(androidx.appcompat.R.id.checkbox);
        if (checkbox != null) {
            ViewUtils2.setVisibilityFlag(checkbox, feed.isRemovable());
            checkbox.setChecked(this.selected.contains(feed));
            checkbox.setOnClickListener(this.selectionClickListener);
            checkbox.setTag(feed);
        }
        convertView.setTag(feed);
    }

    public int getViewTypeCount() {
        return OpdsCollection.Type.values().length;
    }

    /**
     * Ids are row positions, so an id follows the position rather than the collection shown there.
     */
    public long getItemId(int row) {
        return (long) row;
    }

    /**
     * Forces the new root open and calls refresh. It then drops any selection from the previous
     * tree so that feeds from the old tree do not stay selected for deletion.
     */
    public void setRootCollection(OpdsCollection opdsCollection) {
        this.root = opdsCollection;
        this.root.expanded = true;
        refresh();
        notifyDataSetChanged();
        this.hasSelection = false;
        this.selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Picks the collapse icon for an expanded node and the expand icon otherwise, tinting both the
     * icon and the title with the theme's text_color; rows without an expand view only get the
     * title colour.
     */
    public final void bindExpandIcon(TextView titleView, boolean isExpanded, View view) {
        ImageView expand = view.findViewById(R.id.expand);
        int color = ViewUtils2.resolveColorAttr(this.context, R.attr.text_color);
        if (expand != null) {
            expand.setImageDrawable(isExpanded ? this.collapseIcon : this.expandIcon);
            ViewUtils2.setImageColorFilter(expand, color);
        }
        titleView.setTextColor(color);
    }
}
