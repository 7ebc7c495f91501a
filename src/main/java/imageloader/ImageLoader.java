package imageloader;

import android.content.Context;
import android.net.Uri;

/**
 * Loads pictures from the network into image views (Glide does the work).
 */
public final class ImageLoader {
    public final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(context, uri);
    }
}
