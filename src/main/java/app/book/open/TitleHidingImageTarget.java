/*
 * Glide target without a callback that shows the title TextView when the cover fails to load and
 * hides it once the image is set. It suits views where only the fallback title needs managing.
 */
package app.book.open;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public final class TitleHidingImageTarget extends GlideDrawableImageViewTarget {
    public final TextView titleView;

    public TitleHidingImageTarget(ImageView view, TextView title) {
        super(view);
        this.titleView = title;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The error drawable replaces whatever image the view held before.
        this.view.setImageDrawable(errorDrawable);
        ViewUtils2.setVisible(this.titleView);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        ViewUtils2.setGone(this.titleView);
    }
}
