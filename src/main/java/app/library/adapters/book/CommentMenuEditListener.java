/*
 * Menu item click handler that forwards the clicked item to the holder's deleteComment and returns
 * true to mark the click consumed.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.CommentViewHolder;

public final class CommentMenuEditListener implements MenuItem.OnMenuItemClickListener {
   public final CommentViewHolder holder;

   public CommentMenuEditListener(CommentViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem menuItem) {
      this.holder.deleteComment(menuItem);
      return true;
   }
}
