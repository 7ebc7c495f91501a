/*
 * Supplies the source of a sort run. Each get() copies the adapter's current items, sorts the copy
 * in place with sortBase, and returns an Observable that emits that one list wrapped in a
 * SortResult.
 */
package app.library.adapters.book;

import app.library.document.DocumentApi;
import app.library.sort.SortBase;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sorts a copy of the adapter's items with the chosen order, off the main thread, and hands on
 * the sorted list.
 */
public class ProgressListener<T extends DocumentApi> implements Supplier<ObservableSource<SortResult<T>>> {

    public final DocumentAdapter<T, ?> adapter;
    public final SortBase<T> sortBase;
    public final AtomicBoolean done;
    public final AtomicInteger remaining;

    public ProgressListener(DocumentAdapter<T, ?> adapter, SortBase<T> sortBase, AtomicBoolean done, AtomicInteger remaining) {
        this.adapter = adapter;
        this.sortBase = sortBase;
        this.done = done;
        this.remaining = remaining;
    }

    @Override
    public ObservableSource<SortResult<T>> get() {
        // Copying first leaves adapter.items untouched while the copy is being sorted.
        List<T> sorted = new ArrayList<>(adapter.items);
        sortBase.sortItems(sorted);
        // The sort has already run inside get(), so the Observable only emits the finished list.
        return Observable.just(new SortResult<>(sorted));
    }
}
