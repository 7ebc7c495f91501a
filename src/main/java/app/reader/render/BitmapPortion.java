/*
 * Pairs a bitmap with the rectangle marking the part of it in use; both are fixed at construction.
 */
package app.reader.render;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapPortion {
    public final Bitmap bitmap;
    public final Rect portion;

    public BitmapPortion(Bitmap bitmap, Rect portion) {
        this.bitmap = bitmap;
        this.portion = portion;
    }
}
