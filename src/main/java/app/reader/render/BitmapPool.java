/*
 * Reuses bitmaps through a stack of soft references, so the garbage collector can still reclaim
 * pooled bitmaps. obtain first drops cleared or recycled references. For sizes of at least 32 by
 * 32 it then returns an exact-size match painted white; with no match it recycles the top pooled
 * bitmap and allocates a new one no smaller than 32 per side. release pools bitmaps of at least 32
 * per side and recycles smaller ones. Both methods lock the pool.
 */
package app.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Stack;

public class BitmapPool {
    public final Stack<SoftReference<Bitmap>> bitmaps = new Stack<>();

    public synchronized Bitmap obtain(int width, int height, Bitmap.Config config) {
        Bitmap evicted;
        Iterator<SoftReference<Bitmap>> iterator = this.bitmaps.iterator();
        while (iterator.hasNext()) {
            SoftReference<Bitmap> ref = iterator.next();
            // This pruning keeps stale references from being matched or evicted below.
            if (ref.get() == null || ref.get().isRecycled()) {
                iterator.remove();
            }
        }
        // Below 32 on either side the pool is not searched, and the request goes straight to
        // allocation at the 32-pixel minimum.
        if (width >= 32 && height >= 32) {
            Iterator<SoftReference<Bitmap>> poolIterator = this.bitmaps.iterator();
            while (true) {
                if (!poolIterator.hasNext()) {
                    break;
                }
                Bitmap candidate = poolIterator.next().get();
                if (candidate != null && !candidate.isRecycled()) {
                    int w = candidate.getWidth();
                    int h = candidate.getHeight();
                    if (w == width && h == height) {
                        poolIterator.remove();
                        // A reused bitmap starts blank.
                        new Canvas(candidate).drawColor(Color.WHITE);
                        return candidate;
                    }
                }
            }
            // With no exact match, the entry at the top of the stack (the most recently released)
            // is evicted. Example: the pool holds 100x100 then 200x200, and a request for 150x150
            // recycles the 200x200 and allocates a new bitmap.
            if (!this.bitmaps.isEmpty()) {
                SoftReference<Bitmap> more = this.bitmaps.remove(this.bitmaps.size() - 1);
                if (!(more == null || (evicted = more.get()) == null || evicted.isRecycled())) {
                    evicted.recycle();
                }
            }
        }
        // Sizes are raised to at least 32 per side, so obtain(10, 50, c) yields a 32x50 bitmap,
        // which release will later pool.
        int newWidth = Math.max(32, width);
        int newHeight = Math.max(32, height);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(newWidth, newHeight, config);
        } catch (OutOfMemoryError e) {
        }
        if (bitmap == null) {
            Log.e("BitmapPool", "Bitmap.createBitmap(" + newWidth + ", " + newHeight + ", " + config + ") returns null", new Exception());
        }
        return bitmap;
    }

    public synchronized void release(Bitmap bitmap) {
        boolean doNotRecycle;
        if (bitmap != null) {
            boolean alreadyPooled = false;
            // Identity comparison, so a bitmap already in the pool is never added twice.
            for (SoftReference<Bitmap> bitmapRef : this.bitmaps) {
                if (bitmapRef.get() == bitmap) {
                    alreadyPooled = true;
                    break;
                }
            }
            if (alreadyPooled) {
                if (bitmap.isRecycled()) {
                    // The stack holds references, so the reference to this bitmap is removed.
                    this.bitmaps.removeIf(ref -> ref.get() == bitmap);
                }
                return;
            } else if (bitmap.getWidth() < 32 || bitmap.getHeight() < 32) {
                doNotRecycle = false;
            } else {
                doNotRecycle = true;
            }
            if (doNotRecycle) {
                this.bitmaps.add(new SoftReference<>(bitmap));
            } else {
                String str = "recycle: " + bitmap;
                bitmap.recycle();
                this.bitmaps.removeIf(ref -> ref.get() == bitmap);
            }
        }
    }
}
