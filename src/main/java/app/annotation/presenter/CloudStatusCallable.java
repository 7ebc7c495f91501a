/*
 * Deferred source that reads a book's synchro state through the presenter when it is subscribed
 * to, and emits it as a single item, so the lookup runs on whatever scheduler the subscriber
 * picks.
 */
package app.annotation.presenter;

import com.hw.cookie.ebookreader.model.BookInfos;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * Looks up the book's synchro state when subscribed (off the main thread).
 */
public final class CloudStatusCallable implements Supplier<ObservableSource<Object>> {
    public final BookInfosPresenter presenter;
    public final BookInfos document;

    public CloudStatusCallable(BookInfosPresenter presenter, BookInfos document) {
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ObservableSource<Object> get() {
        // Observable.just emits the one value and then completes.
        return Observable.just(presenter.getSynchroState(document));
    }
}
