package app.reader.callbacks;

import android.graphics.PointF;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Passes hasDoubleTap to the library, and closes the overlay on each single tap.
 */
public class ImageZoomFinishListener extends ImageViewTouch.GestureListener {
    public final ImageOverlayActivity activity;

    public ImageZoomFinishListener(ImageOverlayActivity imageOverlayActivity, boolean hasDoubleTap) {
        super(hasDoubleTap);
        this.activity = imageOverlayActivity;
    }

    @Override // it.sephiroth.android.library.imagezoom.ImageViewTouch.GestureListener
    public void onSingleTapConfirmed(PointF pointF) {
        this.activity.finish();
    }
}
