/*
 * An RxJava consumer for a book details view that hides the view's deactivate control whenever any
 * error reaches it.
 */
package app.annotation.presenter;

import app.ui.util.ViewUtils2;

import io.reactivex.rxjava3.functions.Consumer;

public final class CloudErrorHandler implements Consumer {

    public final BookInfosView presenter;

    public CloudErrorHandler(BookInfosView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        ViewUtils2.setGone(presenter.deactivate);
    }
}
