package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One picture to load: its address, a placeholder shown meanwhile, and whether it is scaled to
 * fit the view.
 */
public final class ImageRequest {
    public final Context context;
    public final Uri uri;
    public Drawable placeholder;
    public boolean fit;

    ImageRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public ImageRequest fit() {
        this.fit = true;
        return this;
    }

    public void into(ImageView imageView) {
        DrawableRequestBuilder<Uri> request = Glide.with(context).load(uri);
        if (placeholder != null) request = request.placeholder(placeholder);
        if (fit) request = request.fitCenter();
        request.into(imageView);
    }
}
