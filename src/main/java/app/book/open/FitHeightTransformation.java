/*
 * Glide bitmap transformation that scales an image so its height equals the requested height and
 * its width changes by the same factor. outWidth is ignored, so the result can be wider or
 * narrower than the target.
 */
package app.book.open;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FitHeightTransformation extends BitmapTransformation {
    public FitHeightTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        // Glide uses this id to tell results of this transformation apart in its cache.
        return "FitHeight.com.ixrovel.android.library.util";
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Scale so the height matches outHeight while keeping the aspect ratio
        double ratio = ((double) outHeight) / ((double) toTransform.getHeight());
        // Example: a 300x600 source with outHeight 200 gives a ratio of 1/3 and a 100x200 bitmap.
        // The int casts truncate, so a side can come out one pixel short.
        return Bitmap.createScaledBitmap(toTransform, (int) (((double) toTransform.getWidth()) * ratio), (int) (((double) toTransform.getHeight()) * ratio), true);
    }
}
