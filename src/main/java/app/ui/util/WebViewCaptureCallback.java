/*
 * Takes the bitmap captured from the web view and saves it as the cover of the paired book through
 * the application's book-info store. A null pair makes onCaptured throw before anything is saved.
 */
package app.ui.util;

import android.graphics.Bitmap;

import app.eula.AppUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.views.EpubWebView;

import java.util.Objects;

/**
 * Saves the captured bitmap as the cover of the book.
 */
public final class WebViewCaptureCallback implements EpubWebView.BitmapCallback {

    public final BookViewPair state;

    public WebViewCaptureCallback(BookViewPair state) {
        this.state = state;
    }

    @Override
    public final void onCaptured(final Bitmap bitmap) {
        Objects.requireNonNull(this.state);

        AppUtils.Helpers.saveCover(BookariApplication.instance.getBookInfosStore(), this.state.bookInfos, bitmap);

    }

}
