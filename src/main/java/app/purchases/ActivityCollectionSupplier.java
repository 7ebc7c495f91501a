/*
 * Supplies the purchases activity's books adapter as a one-element collection of selectable
 * adapters, reading the activity field again on every get call.
 */
package app.purchases;

import app.core.model.ValueSupplier;
import app.library.adapters.book.SelectableAdapter;
import app.purchases.item.PurchaseItem;

import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

import java.util.Collection;
import java.util.Collections;

public final class ActivityCollectionSupplier implements ValueSupplier<Collection<SelectableAdapter<PurchaseItem, ?>>> {
    public final MyPurchasesActivity activity;

    @Override // app.core.model.ValueSupplier
    public final Collection<SelectableAdapter<PurchaseItem, ?>> get() {
        // Collections.singleton returns an immutable collection, so callers cannot add or remove
        // adapters; a later reassignment of booksAdapter shows up on the next call.
        return Collections.<SelectableAdapter<PurchaseItem, ?>>singleton(this.activity.booksAdapter);
    }

    public ActivityCollectionSupplier(MyPurchasesActivity myPurchasesActivity) {
        this.activity = myPurchasesActivity;
    }
}
