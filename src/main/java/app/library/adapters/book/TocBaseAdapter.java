/*
 * Presents a table-of-contents tree as a flat list for a ListView. The tree is flattened lazily
 * into FlatEntry rows by ensureFlattened, which getCount, getItem and getView call first. refresh
 * discards the list so that the next call rebuilds it from the current expanded state. Only
 * children of expanded nodes are listed, and the root row is left out when ignoreRoot is set.
 * getView indents rows by depth, marks the current item, shows page numbers while computing them
 * stays cheap, and assumes the adapter is a TocAdapter.
 */
package app.library.adapters.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.model3.TocEntry;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class TocBaseAdapter extends BaseAdapter {
   public final int indent;

   public TocEntry root;
   public List<FlatEntry> items;
   /**
    * Number of rows in items; it is also the global index handed to each new FlatEntry during
    * flattening.
    */
   public int count;

   public boolean ignoreRoot;

   public TocEntry currentItem;

   public TocBaseAdapter(Context context, TocEntry root, TocEntry currentTocItem, boolean ignoreRoot) {
      this.root = root;
      currentItem = currentTocItem;
      items = null;
      indent = AndroidUtils.dpToPx(context, 8);

      // ignoreRoot starts false, so only a true argument enters here. The root is then expanded,
      // because a hidden, collapsed root would list no rows, and the list is marked for
      // rebuilding.
      if (ignoreRoot != this.ignoreRoot) {
         this.ignoreRoot = ignoreRoot;
         if (this.ignoreRoot && !this.root.isExpanded()) {
            this.root.setExpanded(true);
         }
         refresh();
      }
   }

   /**
    * Appends node and then, if it is expanded, its children in order, depth first. With ignoreRoot
    * set, the root (the call with no parent) is skipped and adds no depth, so root > A > A1 with
    * all nodes expanded yields A at depth 0 and A1 at depth 1.
    */
   public void flatten(final TocEntry node, final TocEntry parent, int depth, final int localIndex) {
      if (parent != null || !ignoreRoot) {
         items.add(new FlatEntry(node, parent, depth, localIndex, count));
         // only rows that are shown add a level of indentation
         ++depth;
         ++count;
      }

      if (node.isExpanded()) {
         int index = 0;
         for (TocEntry entry : node.getChildren()) {
            flatten(entry, node, depth, index);
            ++index;
         }
      }
   }

   /**
    * Expands every ancestor of target from r downward and returns whether target was found; target
    * itself is not expanded. Call refresh afterwards so that the flattened rows pick up the
    * change.
    */
   public final boolean expandPathTo(TocEntry r, TocEntry target) {
      if (r == target) {
         return true;
      }
      for (TocEntry c : r.getChildren()) {
         if (expandPathTo(c, target)) {
            r.setExpanded(true);
            return true;
         }
      }
      return false;
   }

   /**
    * Only drops the cached rows; they are rebuilt on the next getCount, getItem or getView.
    */
   public void refresh() {
      items = null;
      notifyDataSetChanged();
   }

   public final void ensureFlattened() {
      // count is reset together with the list because flatten increments it for every row it adds.
      if (items == null) {
         count = 0;
         items = new ArrayList<>();
         flatten(root, null, 0, 0);
      }
   }

   @Override
   public int getCount() {
      ensureFlattened();
      return count;
   }

   @Override
   public Object getItem(int position) {
      ensureFlattened();
      return items.get(position).node;
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they shift whenever rows are expanded or collapsed.
      return position;
   }

   /**
    * One visible row: the tree node, its parent and its indent depth.
    */
   public static class FlatEntry {
      public final TocEntry node;
      public final TocEntry parent;
      public final int depth;

      public FlatEntry(TocEntry node, TocEntry parent, int depth, int localIndex, int globalIndex) {
         this.node = node;
         this.parent = parent;
         this.depth = depth;
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      CheckableLinearLayout row = (CheckableLinearLayout) convertView;
      // A new row gets one ExpandClickListener shared by both of its expand buttons; a recycled
      // row keeps the listener set when it was inflated.
      if (row == null) {
         TocAdapter tocAdapter = (TocAdapter) this;
         View view = tocAdapter.inflater.inflate(R.layout.reader_panel_item_toc, null, false);
         View expandButton = view.findViewById(R.id.button_expand);
         View unexpandButton = view.findViewById(R.id.button_unexpand);
         ExpandClickListener expandListener = new ExpandClickListener(tocAdapter);
         expandButton.setOnClickListener(expandListener);
         unexpandButton.setOnClickListener(expandListener);
         row = (CheckableLinearLayout) view;
      }

      ensureFlattened();
      FlatEntry entry = items.get(position);

      // The indent is depth times 8 dp, so a depth-2 row starts 16 dp in.
      row.setPadding(entry.depth * indent, 0, 0, 0);
      row.setChecked(entry.node == currentItem);

      View view = row.getChildAt(0);

      TocAdapter tocAdapter = (TocAdapter) this;
      TocEntry node = entry.node;
      TextView titleView = view.findViewById(R.id.treeview_item_title);
      TextView pageView = view.findViewById(R.id.treeview_item_page);
      if (titleView != null) {
         titleView.setText(node.getTitle());
      }
      if (pageView != null) {
         ReaderPreferenceManager manager = tocAdapter.tocViewer.getReaderPreferences();
         Objects.requireNonNull(manager);
         // When this preference is true, a label is shown only for nodes that already have a page
         // number, and nothing is computed here.
         if (ReaderPreferenceManager.BooleanPref.HIDE_TOC_PAGE_NUMBER.getValue(manager.preferences)) {
            if (node.hasPageNumber()) {
               pageView.setText(tocAdapter.tocViewer.getPageLabel(node));
            } else {
               pageView.setText("");
            }
         } else if (!(tocAdapter.lastMeasureTime > 2000L
               && (tocAdapter.measuredItems.size() == 0 ? 0L : tocAdapter.lastMeasureTime / tocAdapter.measuredItems.size()) > 100L)) {
            // page numbers are computed lazily; stop once computing them has become too slow
            if (!tocAdapter.measuredItems.contains(node)) {
               long start = System.currentTimeMillis();
               node.getPageNumber();
               long measured = tocAdapter.lastMeasureTime;
               // Each measurement adds its elapsed time minus 25 ms to the running total.
               tocAdapter.lastMeasureTime = System.currentTimeMillis() - start - 25L + measured;
               tocAdapter.measuredItems.add(node);
               // Crossing 2000 ms forces a rebind so rows already on screen are re-evaluated. For
               // example, 2100 ms over 15 nodes averages 140 ms and blanks every page label from
               // then on, while 2100 ms over 30 nodes averages 70 ms and keeps computing.
               if (tocAdapter.lastMeasureTime > 2000L) {
                  tocAdapter.notifyDataSetChanged();
               }
            }
            pageView.setText(tocAdapter.tocViewer.getPageLabel(node));
         } else {
            pageView.setText("");
         }
      }

      ImageView expand = view.findViewById(R.id.button_expand);
      ImageView unexpand = view.findViewById(R.id.button_unexpand);
      ImageView go = view.findViewById(R.id.button_go);

      ViewUtils2.setImageColorFilter(expand, tocAdapter.titleColor);
      ViewUtils2.setImageColorFilter(unexpand, tocAdapter.titleColor);
      ViewUtils2.setImageColorFilter(go, tocAdapter.titleColor);

      // Leaf nodes show only the go button; other nodes show expand when collapsed and unexpand
      // when expanded.
      boolean isLeaf = (node.getChildCount() == 0);
      boolean expanded = node.isExpanded();
      ViewUtils2.setVisibilityFlag(expand,!isLeaf && !expanded );
      ViewUtils2.setVisibilityFlag(unexpand, !isLeaf && expanded);
      ViewUtils2.setVisibilityFlag(go, isLeaf);
      // Both buttons carry the node as their tag for the shared click listener.
      expand.setTag(node);
      unexpand.setTag(node);
      return row;
   }
}
