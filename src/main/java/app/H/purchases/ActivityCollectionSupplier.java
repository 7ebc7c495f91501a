package app.H.purchases;

import app.core.model.ValueSupplier;

import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

import java.util.Collections;

/**
 * Supplies an immutable one-element collection holding the activity's booksAdapter. The adapter is
 * read on each call, not captured at construction.
 */
public final class ActivityCollectionSupplier implements ValueSupplier<Object> {
    public final MyPurchasesActivity activity;

    @Override // app.core.model.ValueSupplier
    public final Object get() {
        return Collections.singleton(this.activity.booksAdapter);
    }

    public ActivityCollectionSupplier(MyPurchasesActivity myPurchasesActivity) {
        this.activity = myPurchasesActivity;
    }
}
