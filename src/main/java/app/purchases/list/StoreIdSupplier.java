package app.purchases.list;

import com.ixrovel.android.purchases.adapters.PurchasedBookViewHolder;

public final class StoreIdSupplier implements i.b.a.d.g_2 {
    public final PurchasedBookViewHolder viewHolder;

    /**
     * Reads isLocal when get is called, so it reflects the holder's current book.
     */
    public final Object get() {
        return i.b.a.b.e_2.c(this.viewHolder.book.isLocal());
    }

    public StoreIdSupplier(PurchasedBookViewHolder purchasedBookViewHolder) {
        this.viewHolder = purchasedBookViewHolder;
    }
}
