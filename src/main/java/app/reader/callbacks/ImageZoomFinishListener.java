package app.reader.callbacks;

import android.graphics.PointF;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Passes hasDoubleTap to the library, and closes the overlay whenever the library calls a.
 */
public class ImageZoomFinishListener extends ImageViewTouch.c {
    public final ImageOverlayActivity activity;

    public ImageZoomFinishListener(ImageOverlayActivity imageOverlayActivity, boolean hasDoubleTap) {
        super(hasDoubleTap);
        this.activity = imageOverlayActivity;
    }

    @Override // it.sephiroth.android.library.imagezoom.ImageViewTouch.c
    public void a(PointF pointF) {
        this.activity.finish();
    }
}
