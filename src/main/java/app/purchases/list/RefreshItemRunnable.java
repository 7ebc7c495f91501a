/*
 * Appends one purchase item to the adapter and records its DrmInfo hash code in seenIds, keeping
 * the set in step with the list.
 */
package app.purchases.list;

import app.purchases.item.PurchaseItem;

public final class RefreshItemRunnable implements Runnable {
    public final PurchasedBookAdapter adapter;
    public final PurchaseItem item;

    public final void run() {
        this.adapter.addItem(this.item);
        this.adapter.seenIds.add(Integer.valueOf(this.item.getDrmInfo().hashCode()));
    }

    public RefreshItemRunnable(PurchasedBookAdapter purchasedBookAdapter, PurchaseItem purchaseItem) {
        this.adapter = purchasedBookAdapter;
        this.item = purchaseItem;
    }
}
