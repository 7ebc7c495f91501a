/*
 * Implements the PGraphics drawing interface on an Android Canvas bound to one bitmap. Every draw
 * call shifts its destination by the viewport origin, so the viewport must be set before drawing;
 * BitmapImage.getGraphics does this. One shared Paint carries the color and the fill or stroke
 * style from call to call, and invert draws nothing.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hw.jpaper.platform.drawing.PGraphics;
import com.hw.jpaper.platform.drawing.PImage;
import com.hw.jpaper.util.PRectangle;

public class CanvasGraphics implements PGraphics {

    public Canvas canvas;

    public Paint paint;

    /**
     * Holds the caller's color exactly as given, while the paint receives an opaque copy of it.
     */
    public int color;

    public PRectangle viewport;

    public CanvasGraphics(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void dispose() {
        // After dispose, any draw call fails with a NullPointerException on the cleared canvas.
        canvas = null;
    }

    @Override
    public void drawImage(PImage image, int dx, int dy, int dw,
                          int dh, int sx, int sy, int sw,
                          int sh) {
        // Only BitmapImage sources are accepted; any other PImage fails here with
        // ClassCastException.
        BitmapImage image1 = (BitmapImage) image;
        // The source rectangle is (sx, sy, sw, sh) in image pixels, and the destination is moved
        // by the viewport origin: viewport left 10, dx 5 and dw 20 give left 15 and right 35. The
        // bitmap is scaled when the two sizes differ.
        canvas.drawBitmap(image1.bitmap, new Rect(sx, sy, sx
                + sw, sy + sh), new Rect(viewport.left
                + dx, viewport.top + dy, viewport.left + dx
                + dw, viewport.top + dy + dh), paint);
    }

    // Draws the rectangle shifted by the viewport origin
    public final void drawOffsetRect(int x, int y, int w, int h) {
        canvas.drawRect(x + viewport.left, y + viewport.top, x + viewport.left
                + w, y + viewport.top + h, paint);
    }

    @Override
    public void drawRect(int x, int y, int w, int h) {
        // The style is set on the shared paint before each draw because drawRect and fillRect
        // switch it back and forth.
        paint.setStyle(Paint.Style.STROKE);
        drawOffsetRect(x, y, w, h);
    }

    @Override
    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        drawOffsetRect(x, y, w, h);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public final PRectangle getViewport() {
        return viewport;
    }

    @Override
    public void invert(int x, int y, int w, int h) {
    }

    @Override
    public void setColor(int rgb) {
        this.color = rgb;
        // Forcing the top byte to 0xFF makes the paint fully opaque: 0x336699 becomes 0xFF336699,
        // and any alpha the caller passed is overwritten.
        this.paint.setColor(rgb | 0xFF000000);
    }

    @Override
    public final void setViewport(PRectangle viewport) {
        this.viewport = viewport;
    }

}
