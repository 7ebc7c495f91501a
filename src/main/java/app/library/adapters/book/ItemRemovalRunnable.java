/*
 * Clears one position from the adapter's pending positions, then asks the adapter to rebind that
 * item with a PlaceholderBase payload.
 */
package app.library.adapters.book;

import app.pair.PlaceholderBase;

public final class ItemRemovalRunnable implements Runnable {
   public final DeferredCoverBookAdapter adapter;
   public final int position;

   @Override
   public final void run() {
      final DeferredCoverBookAdapter adapter = this.adapter;
      final int position = this.position;
      // Locked on pendingPositions itself so this removal cannot interleave with other code that
      // locks the same object.
      synchronized (adapter.pendingPositions) {
         adapter.pendingPositions.remove(position);
      }
      adapter.notifyItemChanged(position, new PlaceholderBase());
   }

   public ItemRemovalRunnable(DeferredCoverBookAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }
}
