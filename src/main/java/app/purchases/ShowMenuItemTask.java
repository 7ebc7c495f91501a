/*
 * Adds a filter for an item's DRM and store name to the filter adapter when that filter is new,
 * then reveals the filter menu. It runs on the presenter's handler.
 */
package app.purchases;

import android.view.MenuItem;

import app.purchases.item.PurchaseItem;
import app.store.filter.PurchaseFilter;

import java.util.Objects;

public final class ShowMenuItemTask implements Runnable {
    public final MyPurchasesPresenter presenter;
    public final PurchaseItem item;

    @Override // java.lang.Runnable
    public final void run() {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        Objects.requireNonNull(myPurchasesPresenter);
        PurchaseFilter purchaseFilter = new PurchaseFilter(this.item.getDrm(), this.item.getStoreName());
        // contains relies on PurchaseFilter.equals to detect an existing filter. The menu is made
        // visible only when a filter is actually added, and a null filterMenu is left alone.
        if (!myPurchasesPresenter.filterAdapter.items.contains(purchaseFilter)) {
            myPurchasesPresenter.filterAdapter.addItem(purchaseFilter);
            MenuItem menuItem = myPurchasesPresenter.filterMenu;
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
    }

    public ShowMenuItemTask(MyPurchasesPresenter myPurchasesPresenter, PurchaseItem purchaseItem) {
        this.presenter = myPurchasesPresenter;
        this.item = purchaseItem;
    }
}
