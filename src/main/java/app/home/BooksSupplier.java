package app.home;

import i.b.a.b.Observable;
import i.b.a.d.Supplier;

public final class BooksSupplier implements Supplier {
    public final BaseBookListFragment fragment;

    public BooksSupplier(BaseBookListFragment baseBookListFragment) {
        this.fragment = baseBookListFragment;
    }

    @Override
    public final Object get() {
        // getDocuments runs when the supplier is called, not at construction.
        return Observable.just(this.fragment.getDocuments());
    }
}
