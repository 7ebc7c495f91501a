/*
 * Redraws a details view's rating image from the document's current rating and marks the presenter
 * as changed. The view's document must be a Document2, or the cast fails.
 */
package app.annotation.presenter;

import app.library.document.Document2;

import com.ixrovel.android.library.model.RatingDrawable;

public final class RatingUpdater implements Runnable {
    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public RatingUpdater(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.bookInfosView.rating.setImageResource(RatingDrawable.drawableFor(((Document2) this.bookInfosView.document).getRating()));
        this.presenter.changed = true;
    }
}
