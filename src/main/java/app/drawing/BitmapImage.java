/*
 * Wraps an Android Bitmap as a PImage so drawing code can measure it, draw into it and free it.
 * getGraphics hands out a CanvasGraphics whose viewport spans the whole bitmap from the origin.
 */
package app.drawing;

import android.graphics.Bitmap;

import com.hw.jpaper.platform.drawing.PGraphics;
import com.hw.jpaper.platform.drawing.PImage;
import com.hw.jpaper.util.PRectangle;

public class BitmapImage implements PImage {

    public Bitmap bitmap;

    public BitmapImage(Bitmap image) {
        // Rejecting null here lets the size getters and getGraphics use the bitmap without checks.
        if (image == null) {
            throw new IllegalArgumentException("Bitmap cannot be null");
        }
        this.bitmap = image;
    }

    @Override
    public void dispose() {
        if (bitmap != null) {
            // Recycling frees the pixel memory, so the image must not be drawn after dispose.
            bitmap.recycle();
        }
    }

    @Override
    public PGraphics getGraphics() {
        CanvasGraphics graphics = new CanvasGraphics(bitmap);
        // The viewport starts at the origin, so offsets given to the graphics object are relative
        // to the bitmap's top-left corner.
        PRectangle viewport = new PRectangle(0, 0, getWidth(), getHeight());
        graphics.viewport = viewport;
        return graphics;
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getNativeImage() {
        return 0;
    }

}
