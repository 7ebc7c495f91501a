/*
 * Glide view target that loads a cover into an ImageView and uses a title TextView as a fallback.
 * The title is shown when the load fails and hidden once the cover arrives. On success the base
 * class sets the drawable first, then the optional callback receives the loaded drawable.
 */
package app.book.open;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public final class CoverCallbackTarget extends GlideDrawableImageViewTarget {
    public final CoverLoadCallback callback;
    public final TextView titleView;

    public CoverCallbackTarget(ImageView view, CoverLoadCallback cb, TextView title) {
        super(view);
        this.callback = cb;
        this.titleView = title;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The callback is not called on failure. Only the error drawable and the visible title
        // mark the missing cover.
        this.view.setImageDrawable(errorDrawable);
        ViewUtils2.setVisible(this.titleView);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        // A null callback is allowed, and the title is still hidden afterwards.
        if (this.callback != null) {
            this.callback.onCoverLoaded(resource);
        }
        ViewUtils2.setGone(this.titleView);
    }
}
