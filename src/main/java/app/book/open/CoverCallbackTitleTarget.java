/*
 * Glide target that shows a cover in an ImageView and keeps a title TextView as its fallback:
 * visible when loading fails, gone after success, with an optional callback told of each loaded
 * drawable. Its code matches CoverCallbackTarget line for line, so if both should keep behaving
 * alike, a change to one's show or hide rules must be repeated in the other.
 */
package app.book.open;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public final class CoverCallbackTitleTarget extends GlideDrawableImageViewTarget {
    public final CoverLoadCallback callback;
    public final TextView titleView;

    public CoverCallbackTitleTarget(ImageView view, CoverLoadCallback cb, TextView title) {
        super(view);
        this.callback = cb;
        this.titleView = title;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        this.view.setImageDrawable(errorDrawable);
        ViewUtils2.setVisible(this.titleView);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // Calling super first puts the drawable into the view, and runs any animation, before the
        // callback sees it.
        super.onResourceReady(resource, animation);
        if (this.callback != null) {
            this.callback.onCoverLoaded(resource);
        }
        ViewUtils2.setGone(this.titleView);
    }
}
