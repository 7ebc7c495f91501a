package app.common.android.reader.tasks;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * When the overlay's image view changes size (rotation of the device), the image shown is laid
 * out again in the new size, keeping its rotation.
 */
public final class ImageSizeChangedListener implements ImageViewTouch.OnSizeChangedListener {
    public final ImageOverlayActivity activity;

    public ImageSizeChangedListener(ImageOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(ImageViewTouch view, int width, int height, int oldWidth, int oldHeight) {
        if ((width != oldWidth || height != oldHeight) && activity.currentImage != null && activity.currentImage.bitmap != null
                && !activity.currentImage.bitmap.isRecycled()) {
            view.setImageBitmapReset(activity.currentImage.bitmap, activity.rotation, true);
        }
    }
}
