package app.library.adapters.book;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.book.open.CoverLoadCallback;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.view.DynamicHeightImageView;

/**
 * Once a book's cover is loaded, gives a cover view that follows its width the cover's own
 * height-to-width ratio.
 */
public final class ImageRatioUpdater implements CoverLoadCallback {
    public final BookInfos book;
    public final ImageView coverView;

    public ImageRatioUpdater(BookInfos book, ImageView coverView) {
        this.book = book;
        this.coverView = coverView;
    }

    @Override
    public void onCoverLoaded(Drawable drawable) {
        if (coverView instanceof DynamicHeightImageView && drawable != null && drawable.getIntrinsicWidth() > 0) {
            ((DynamicHeightImageView) coverView).setRatio((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
