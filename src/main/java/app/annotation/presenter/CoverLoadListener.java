/*
 * Callback passed to a cover load. When the cover arrives, it makes the header background image
 * visible.
 */
package app.annotation.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.book.open.CoverLoadCallback;
import app.ui.util.ViewUtils2;

/**
 * Shows the header image once the book's cover has been loaded into it.
 */
public final class CoverLoadListener implements CoverLoadCallback {
    public final BookInfosPresenter presenter;
    public final ImageView headerBackgroundImage;

    public CoverLoadListener(BookInfosPresenter presenter, ImageView headerBackgroundImage) {
        this.presenter = presenter;
        this.headerBackgroundImage = headerBackgroundImage;
    }

    @Override
    public void onCoverLoaded(Drawable drawable) {
        // The drawable argument is not applied here. This only changes the image's visibility.
        ViewUtils2.setVisible(headerBackgroundImage);
    }
}
