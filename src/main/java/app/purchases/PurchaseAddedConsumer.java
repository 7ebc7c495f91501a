/*
 * Handles each emitted purchase item on the purchases screen. It passes an item not yet seen to
 * the book adapter and refreshes the list. It also switches the empty-list view to the purchases
 * area and posts a task that may add a filter for the item.
 */
package app.purchases;

import android.os.Handler;
import android.os.Looper;

import app.purchases.item.PurchaseItem;
import app.purchases.list.PurchasedBookAdapter;
import app.purchases.list.RefreshItemRunnable;

import com.ixrovel.android.EmptyListArea;

import io.reactivex.rxjava3.functions.Consumer;

public final class PurchaseAddedConsumer implements Consumer {
    public final MyPurchasesPresenter presenter;

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        PurchaseItem purchaseItem = (PurchaseItem) obj;
        PurchasedBookAdapter purchasedBookAdapter = myPurchasesPresenter.listAdapter;
        // The seen check keys on the hash code of the item's DRM info. An unseen item goes to
        // RefreshItemRunnable through a new Handler on the main looper, so that work runs on the
        // UI thread.
        if (!purchasedBookAdapter.seenIds.contains(purchaseItem.getDrmInfo().hashCode())) {
            purchaseItem.getTitle();
            new Handler(Looper.getMainLooper()).post(new RefreshItemRunnable(purchasedBookAdapter, purchaseItem));
        }
        myPurchasesPresenter.listAdapter.notifyDataSetChanged();
        myPurchasesPresenter.emptyListManager.setArea(EmptyListArea.MY_PURCHASES);
        myPurchasesPresenter.handler.post(new ShowMenuItemTask(myPurchasesPresenter, purchaseItem));
    }

    public PurchaseAddedConsumer(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
