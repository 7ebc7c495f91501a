/*
 * Opens a balloon popup menu anchored on the clicked view, offering edit, add child and delete for
 * the collection stored in that view's tag. Each item's text is its action's title string, and its
 * handler is a CollectionActionListener holding the fragment, the menu, the action and the
 * collection.
 */
package app.library.adapters.book;

import android.view.View;

import app.ui.filter.CollectionActionListener;
import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

public final class CollectionMenuClickListener implements View.OnClickListener {
   public final CollectionTreeAdapter owner;

   @Override
   public final void onClick(View view) {
      final CollectionTreeAdapter.OnSelectionListener selectionListener = owner.selectionListener;
      // Without a selection listener the click does nothing; when one is set it must be a
      // FilterFragment.
      if (selectionListener != null) {
         final ACollection c = (ACollection) view.getTag();
         final FilterFragment filterFragment = (FilterFragment) selectionListener;

         BalloonPopupMenu menu = new BalloonPopupMenu(view);
         FilterFragment.CollectionEdit action = FilterFragment.CollectionEdit.EDIT;
         ActionItem edition = new ActionItem(filterFragment.activity.getString(action.title), null, false, new CollectionActionListener(filterFragment, menu, action, c));
         action = FilterFragment.CollectionEdit.ADD_CHILD;
         ActionItem addChild = new ActionItem(filterFragment.activity.getString(action.title), null, false, new CollectionActionListener(filterFragment, menu, action, c));
         action = FilterFragment.CollectionEdit.DELETE;
         ActionItem delete = new ActionItem(filterFragment.activity.getString(action.title), null, false, new CollectionActionListener(filterFragment, menu, action, c));
         // Items appear in the order added: edit, then add child, then delete.
         menu.addItemsArray(edition, addChild, delete);

         menu.prepare();
         menu.show();
      }
   }

   public CollectionMenuClickListener(CollectionTreeAdapter owner) {
      this.owner = owner;
   }
}
