/*
 * Shows a tree of ACollection nodes as list rows, using the flattened visibleNodes list that
 * TreeAdapter keeps. getView inflates a row from the node type's layout only when no recycled view
 * is passed in. It then binds the title, item count, toggle icon, indentation, checkbox and more
 * button on every call. The display flags and the checked and selected collections are public
 * fields that are read while binding, so a change shows only once the rows are bound again. The
 * checkable flag is also read when a row is inflated, so its checkbox and more listeners are
 * attached only if it was true at that moment.
 */
package app.library.adapters.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.eula.AppUtils;
import app.metadata.model.Collection2;
import app.ui.util.TreeAdapter;
import app.ui.util.TreeNode2;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;
import java.util.Set;

public class CollectionTreeAdapter extends TreeAdapter<ACollection> {
    public final Resources resources;
    public final Context context;
    public final Drawable expandSectionIcon;
    public final Drawable expandPopupIcon;
    public final Drawable goIcon;
    public final Drawable unexpandSectionIcon;
    public final Drawable unexpandPopupIcon;
    public final LayoutInflater inflater;
    public OnCollectionActionListener actionListener;
    public OnSelectionListener selectionListener;
    public OnToggleListener onToggleListener;
    /**
     * Read only when checkable is true, through contains; it must be non-null by then because the
     * constructor never assigns it.
     */
    public Set<ACollection> checkedCollections;
    /**
     * A single handler shared by the toggle view of every row. Each toggle view that gets it also
     * carries its own collection as a tag.
     */
    public final TreeAdapter<ACollection>.NodeClickHandler toggleListener = new NodeClickHandler();
    /**
     * Compared with equals while binding to set the checked state of rows whose root view
     * implements Checkable.
     */
    public ACollection selectedCollection;
    public boolean checkable;
    public boolean showItemCount;
    public boolean showMoreButton;
    public boolean showToggle;

    public interface OnCollectionActionListener {

    }

    public interface OnSelectionListener {

    }

    public interface OnToggleListener {

    }

    /**
     * Root, current item and ignoreRoot go to TreeAdapter. The five drawables are loaded once here
     * and shared by all rows. showToggle starts true, while the other flags keep their default of
     * false.
     */
    public CollectionTreeAdapter(Context context, ACollection root, ACollection currentItem, boolean ignoreRoot) {
        super(root, currentItem, ignoreRoot);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.expandSectionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_expand_section);
        this.unexpandSectionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_unexpand_section);
        this.expandPopupIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_expand_popup);
        this.unexpandPopupIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_unexpand_popup);
        this.goIcon = AppCompatResources.getDrawable(context, R.drawable.ic_treeview_go);
        this.showToggle = true;
    }

    /**
     * Any node that is not a USER_COLLECTION counts as a root. A user collection is a root only
     * when its parent is non-null and is not itself a user collection, for example a user
     * collection placed directly under a CATEGORY.
     */
    @Override
    public boolean isRootNode(ACollection node, ACollection parent) {
        ACollection collection = node;
        ACollection parentCollection = parent;
        return collection.type != ACollection.Type.USER_COLLECTION || (parentCollection != null && parentCollection.type != ACollection.Type.USER_COLLECTION);
    }

    /**
     * The view is cast to ImageView, so the layouts that use this need a non-null ImageView under
     * each id passed in. The icon is tinted with the filterPanelTextColor theme colour and gets a
     * create/edit click listener tied to this adapter.
     */
    public final void styleIconButton(View view) {
        ViewUtils2.setImageColorFilter((ImageView) view, ViewUtils2.resolveColorAttr(this.context, R.attr.filterPanelTextColor));
        view.setOnClickListener(new CollectionCreateEditListener(this));
    }

    @Override
    public long getItemId(int position) {
        // Every read of visibleNodes in this class comes after a call to ensureVisibleNodes.
        ensureVisibleNodes();
        return visibleNodes.get(position).node.getId();
    }

    @Override
    public int getItemViewType(int position) {
        ensureVisibleNodes();
        // The view type is the node type's ordinal, which always stays below getViewTypeCount (the
        // number of ACollection.Type values), so recycled rows are only reused for the same node
        // type.
        return visibleNodes.get(position).node.type.ordinal();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return buildRowView(position, view, viewGroup);
    }

    @Override
    public int getViewTypeCount() {
        return ACollection.Type.values().length;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Recycled rows never pass through here again. Turning checkable on later therefore adds no
     * checkbox or more listeners to rows that already exist.
     */
    public View createItemView(ACollection.Type type, ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(type.layoutId, viewGroup, false);
        if (this.checkable) {
            CheckBox checkBox = (CheckBox) inflate.findViewById(androidx.appcompat.R.id.checkbox);
            if (checkBox != null) {
                checkBox.setOnClickListener(new CollectionCheckListener(this));
            }
            ImageView imageView = (ImageView) inflate.findViewById(R.id.more);
            if (imageView != null) {
                imageView.setOnClickListener(new CollectionMenuClickListener(this));
            }
        }
        // EDIT_COLLECTIONS and CATEGORY layouts must contain collection_create and collection_edit
        // image views. Their delete view is hidden.
        if (type == ACollection.Type.EDIT_COLLECTIONS || type == ACollection.Type.CATEGORY) {
            styleIconButton(inflate.findViewById(R.id.collection_create));
            styleIconButton(inflate.findViewById(R.id.collection_edit));
            ViewUtils2.setGone(inflate.findViewById(R.id.delete));
        }
        return inflate;
    }

    public View buildRowView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is taken as matching this node's layout, which holds because
        // getItemViewType groups rows by node type.
        if (view == null) {
            ensureVisibleNodes();
            view = createItemView(visibleNodes.get(position).node.type, viewGroup);
        }
        ensureVisibleNodes();
        // The row is marked selected when its node equals TreeAdapter's currentItem.
        view.setSelected(visibleNodes.get(position).node.equals(this.currentItem));
        bindCollectionView(view, visibleNodes.get(position));
        return view;
    }

    // Returns 0 when the collection is not among the visible nodes.
    public int indexOfCollection(Collection2 collection2) {
        ensureVisibleNodes();
        ensureVisibleNodes();
        int index = 0;
        for (TreeAdapter<ACollection>.VisibleNode visibleNode : visibleNodes) {
            // The match is by reference, so a different Collection2 instance with equal content is
            // not found.
            if (visibleNode.node.collection == collection2) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public void bindCollectionView(View view, TreeAdapter<ACollection>.VisibleNode visibleNode) {
        ImageView imageView2;

        ACollection aCollection = visibleNode.node;
        // EDIT_COLLECTIONS rows keep their layout as inflated, with no tag, title or state bound.
        if (aCollection.type != ACollection.Type.EDIT_COLLECTIONS) {
            view.setTag(aCollection);
            TextView textView = (TextView) view.findViewById(R.id.title_view);
            Collection2 collection2 = aCollection.collection;
            // The attached Collection2's shortName is preferred; the node's own name is used only
            // when no Collection2 is attached.
            String str = collection2 != null ? collection2.shortName : aCollection.name;
            Objects.requireNonNull(BookariApplication.instance);
            textView.setText(str);
            TextView textView2 = (TextView) view.findViewById(R.id.nb_items);
            ViewUtils2.setVisibilityFlag(textView2, showItemCount);
            // Only user collections with a count of zero or more show text, for example a count of
            // 3 is formatted as a page count. A count of -1, or any other node type, clears the
            // field so a recycled row does not keep the previous row's number.
            if (textView2 != null && showItemCount) {
                if (aCollection.type == ACollection.Type.USER_COLLECTION) {
                    int count = aCollection.count;
                    if (count >= 0) {
                        textView2.setText(AppUtils.Helpers.formatPageCount(this.context, Integer.valueOf(count)));
                    } else {
                        textView2.setText((CharSequence) null);
                    }
                } else {
                    textView2.setText((CharSequence) null);
                }
            }
            View findViewById = view.findViewById(R.id.toggle);
            if (findViewById != null) {
                // A childless user collection gets no toggle click listener. Other types, and user
                // collections with children, get the shared toggleListener plus their node as the
                // tag. Visibility follows showToggle in both cases.
                if (aCollection.children.size() <= 0 && aCollection.type == ACollection.Type.USER_COLLECTION) {
                    findViewById.setOnClickListener(null);
                } else {
                    findViewById.setOnClickListener(this.toggleListener);
                    findViewById.setTag(aCollection);
                }
                ViewUtils2.setVisibilityFlag(findViewById, this.showToggle);
            }
            ACollection.Type type = aCollection.type;
            if (type == ACollection.Type.USER_COLLECTION) {
                // The left padding is the indentation dimension times the depth, for example 16 px
                // at depth 2 gives 32 px. The other paddings are set to 0.
                view.setPadding(this.resources.getDimensionPixelSize(R.dimen.collectionsItemIndentation) * visibleNode.depth, 0, 0, 0);
                if (findViewById != null) {
                    ImageView imageView3 = (ImageView) findViewById;
                    // With no children the go icon is shown and not clickable. Otherwise the icon
                    // is the unexpand or expand popup icon depending on expanded, and it is
                    // clickable.
                    if (aCollection.children.isEmpty()) {
                        imageView3.setImageDrawable(this.goIcon);
                        imageView3.setClickable(false);
                    } else if (aCollection.expanded) {
                        imageView3.setImageDrawable(this.unexpandPopupIcon);
                        imageView3.setClickable(true);
                    } else {
                        imageView3.setImageDrawable(this.expandPopupIcon);
                        imageView3.setClickable(true);
                    }
                }
            } else if (type == ACollection.Type.CATEGORY && (imageView2 = (ImageView) view.findViewById(R.id.expand)) != null) {
                imageView2.setImageDrawable(visibleNode.node.expanded ? this.unexpandSectionIcon : this.expandSectionIcon);
                ViewUtils2.setImageColorFilter(imageView2, ViewUtils2.resolveColorAttr(this.context, R.attr.filterPanelTextColor));
                ViewUtils2.setVisibilityFlag(view.findViewById(R.id.collection_controls), aCollection.hidden);
            }
            // The checkbox is checked when the node is in checkedCollections. It is tagged with
            // the node so the shared check listener can tell which row it belongs to.
            if (this.checkable) {
                CheckBox checkBox = (CheckBox) view.findViewById(androidx.appcompat.R.id.checkbox);
                if (checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(this.checkedCollections.contains(aCollection));
                    checkBox.setTag(aCollection);
                }
            }
            // The more button is tagged with the node, and its visibility follows showMoreButton.
            ImageView imageView4 = (ImageView) view.findViewById(R.id.more);
            if (imageView4 != null) {
                imageView4.setTag(aCollection);
                ViewUtils2.setVisibilityFlag(imageView4, this.showMoreButton);
            }
            // This checked state is separate from the checkbox: it reflects selectedCollection,
            // compared with equals.
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(aCollection.equals(this.selectedCollection));
            }
        }
    }
}
