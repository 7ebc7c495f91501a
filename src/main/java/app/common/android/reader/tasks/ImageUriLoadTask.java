/*
 * Opens the URI through the context's content resolver and decodes the stream into a bitmap. The
 * stream is closed by try-with-resources. A stream that cannot be opened and data that cannot be
 * decoded both end in an IOException.
 */
package app.common.android.reader.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import io.reactivex.rxjava3.functions.Supplier;

/**
 * Reads an image given by a content (or other resolvable) URI.
 */
public final class ImageUriLoadTask implements Supplier<Bitmap> {
    public final Context context;
    public final Uri uri;

    public ImageUriLoadTask(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Bitmap get() throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream may return null instead of throwing, so that case is turned into an
            // exception here.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            // No decode options are given, so the image is decoded at full size and memory grows
            // with its dimensions.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }
}
