/*
 * Adapts a fragment's getDocuments to an RxJava supplier. Used with Observable.defer, it reads the
 * list only when the stream is subscribed, on whichever scheduler subscribes.
 */
package app.home;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.List;

public final class BooksSupplier<T> implements Supplier<ObservableSource<List<T>>> {
    public final BaseBookListFragment fragment;

    public BooksSupplier(BaseBookListFragment baseBookListFragment) {
        this.fragment = baseBookListFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ObservableSource<List<T>> get() {
        return Observable.just((List<T>) this.fragment.getDocuments());
    }
}
