/*
 * Menu item click handler that forwards the clicked item to the holder's editComment and returns
 * true to mark the click consumed.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.CommentViewHolder;

public final class CommentMenuDeleteListener implements MenuItem.OnMenuItemClickListener {
   public final CommentViewHolder holder;

   public CommentMenuDeleteListener(CommentViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem menuItem) {
      this.holder.editComment(menuItem);
      return true;
   }
}
