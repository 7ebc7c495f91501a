package app.annotation.presenter;

import com.ixrovel.android.library.activities.BookInfosActivity;

/**
 * Runs on the UI thread once a new cover is saved: the book counts as changed and the details
 * screen is redrawn with it.
 */
public final class CoverSavedRunnable implements Runnable {
    public final BookInfosPresenter presenter;

    public CoverSavedRunnable(BookInfosPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BookInfosPresenter presenter = this.presenter;
        presenter.changed = true;
        if (presenter.activity instanceof BookInfosActivity) {
            ((BookInfosActivity) presenter.activity).refreshDisplay();
        }
    }
}
