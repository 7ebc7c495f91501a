/*
 * Supplies a one-item Observable of the holder's isLocal value, read only when the deferred stream
 * is subscribed, so the check runs on the subscribing scheduler.
 */
package app.purchases.list;

import com.ixrovel.android.purchases.adapters.PurchasedBookViewHolder;

public final class StoreIdSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final PurchasedBookViewHolder viewHolder;

    public final Object get() {
        return io.reactivex.rxjava3.core.Observable.just(this.viewHolder.book.isLocal());
    }

    public StoreIdSupplier(PurchasedBookViewHolder purchasedBookViewHolder) {
        this.viewHolder = purchasedBookViewHolder;
    }
}
