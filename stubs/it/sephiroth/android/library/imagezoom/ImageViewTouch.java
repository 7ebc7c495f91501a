package it.sephiroth.android.library.imagezoom;

// Stand-in for the ImageViewTouch zoomable image view (it.sephiroth imagezoom, in the variant the
// app bundled). This stand-in shows the bitmap rotated and fitted to the view, reports size
// changes and single taps; pinch zoom is not reproduced.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    /** Told of taps on the image. */
    public static class GestureListener {
        public final boolean doubleTapEnabled;

        public GestureListener(boolean doubleTapEnabled) {
            this.doubleTapEnabled = doubleTapEnabled;
        }

        public void onSingleTapConfirmed(PointF point) {
        }
    }

    /** Told when the view's size changes. */
    public interface OnSizeChangedListener {
        void onSizeChanged(ImageViewTouch view, int width, int height, int oldWidth, int oldHeight);
    }

    private GestureListener gestureListener;
    private OnSizeChangedListener sizeChangedListener;
    private boolean enabled = true;
    private Object fit;
    private final GestureDetector detector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onSingleTapConfirmed(new PointF(e.getX(), e.getY()));
                }
                return true;
            }
        });
    }

    /** Shows the bitmap turned by rotation degrees (0, 90, 180, 270). */
    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        if (bitmap != null && rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(bitmap);
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void enable() {
        this.enabled = true;
    }

    /** Fits the image to the view along the given orientation. */
    public void setFit(Object orientation) {
        this.fit = orientation;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Object getFit() {
        return fit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
