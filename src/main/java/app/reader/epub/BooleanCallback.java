package app.reader.epub;

import android.content.Intent;
import android.net.Uri;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ImageOverlayActivity;

/**
 * Opens the full-screen image overlay for a touched image; the overlay takes the image from
 * ImageOverlayActivity.pendingImage, or loads it from the URL.
 */
public final class BooleanCallback implements Runnable {
    public final AbstractBookReader presenter;
    public final String url;

    public BooleanCallback(AbstractBookReader presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    public final void run() {
        Intent intent = new Intent(BookariApplication.instance, ImageOverlayActivity.class);
        intent.setData(Uri.parse(url));
        presenter.getReaderView().startActivityForResult(intent, -1);
    }
}
