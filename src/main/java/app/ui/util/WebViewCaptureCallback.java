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
        BookViewPair state1 = this.state;
        Objects.requireNonNull(state1);

        AppUtils.Helpers.saveCover(BookariApplication.instance.getBookInfosStore(), state1.bookInfos, bitmap);

    }

}
