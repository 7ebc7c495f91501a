/*
 * Bitmap pool that rounds requested sizes up to powers of two, so requests of nearby sizes can
 * share one bitmap. Only bitmaps of at least 256 per side with power-of-two dimensions are pooled.
 * obtain tries only the top of the stack.
 */
package app.reader.render;

import android.graphics.Bitmap;

import java.util.Stack;

public class PowerOfTwoBitmapPool {
    public final Stack<Bitmap> bitmaps = new Stack<>();

    /**
     * Copies the highest set bit of value - 1 into every lower bit, then adds one. Example: 300
     * gives 299, then 511, then 512; 256 gives 255, then 256. In Java an int shift by 32 is masked
     * to 0, so the last step leaves the value unchanged.
     */
    public static int roundUpToPowerOfTwo(int value) {
        int result = value - 1;
        result = result | (result >> 1);
        result = result | (result >> 2);
        result = result | (result >> 4);
        result = result | (result >> 8);
        result = result | (result >> 16);
        return (result | (result >> 32)) + 1;
    }

    public synchronized Bitmap obtain(int reqW, int reqH, Bitmap.Config config) {
        int width = roundUpToPowerOfTwo(reqW);
        int height = roundUpToPowerOfTwo(reqH);
        // Only the top bitmap is tried. On a size mismatch it is recycled, so a miss both removes
        // one entry and allocates. A popped bitmap that is already recycled is simply dropped.
        if (!this.bitmaps.isEmpty() && width >= 256 && height >= 256) {
            Bitmap bitmap = this.bitmaps.pop();
            if (!bitmap.isRecycled()) {
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    return bitmap;
                }
                bitmap.recycle();
            }
        }
        // Allocation uses the rounded sizes, so obtain(300, 300, c) returns a 512x512 bitmap.
        return Bitmap.createBitmap(width, height, config);
    }

    public synchronized void release(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                // A bitmap already pooled is left alone, so releasing it twice does not add a
                // second entry.
                if (this.bitmaps.contains(bitmap)) {
                    return;
                }
                boolean doNotRecycle = true;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Example: 512x256 is pooled, while 300x512 or 128x128 is recycled.
                if (w < 256 || w != roundUpToPowerOfTwo(w) || h < 256 || h != roundUpToPowerOfTwo(h)) {
                    doNotRecycle = false;
                }
                if (doNotRecycle) {
                    this.bitmaps.add(bitmap);
                } else {
                    bitmap.recycle();
                }
            }
        }
    }
}
