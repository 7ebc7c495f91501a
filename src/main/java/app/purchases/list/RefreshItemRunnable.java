package app.purchases.list;

import app.purchases.item.PurchaseItem;

public final class RefreshItemRunnable implements Runnable {
    public final PurchasedBookAdapter adapter;
    public final PurchaseItem item;

    /**
     * Records the item's DrmInfo hash, the same key setItems uses, so seenIds stays in step with
     * added items.
     */
    public final void run() {
        PurchasedBookAdapter purchasedBookAdapter = this.adapter;
        PurchaseItem purchaseItem = this.item;
        purchasedBookAdapter.addItem(purchaseItem);
        purchasedBookAdapter.seenIds.add(Integer.valueOf(purchaseItem.getDrmInfo().hashCode()));
    }

    public RefreshItemRunnable(PurchasedBookAdapter purchasedBookAdapter, PurchaseItem purchaseItem) {
        this.adapter = purchasedBookAdapter;
        this.item = purchaseItem;
    }
}
