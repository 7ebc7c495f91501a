package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixrovel.android.library.BookariApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides helpers for Bitmap interactions.
 */
public class BitmapUtils {
    public final static int thumbnailWidth = AndroidUtils.dpToPx(BookariApplication.instance, 1);
    public final static int thumbnailHeight = AndroidUtils.dpToPx(BookariApplication.instance, 2);

    /**
     * Specific implementation of decodeStream that prevent non caught exceptions.
     *
     * @param is InputStream to read the data from.
     * @return the generated bitmap or null if an exception occurred.
     */
    public static Bitmap decodeStreamSafely(InputStream is) {
        Bitmap bmp = null;
        if (is != null) {
            try {
                bmp = BitmapFactory.decodeStream(is);
            } catch (final OutOfMemoryError oom) {
                Log.w("Bitmaps", "Failed to load image, was too big. Returning null...");
            } finally {
                // Close quietly.
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bmp;
    }

    /**
     * Saves a bitmap to a file.
     * Uses the PNG format.
     *
     * @param bitmap the bitmap to save
     * @param dest   the file where to save the bitmap
     */
    public static void saveAsPng(Bitmap bitmap, File dest) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        } catch (Exception e) {
            Log.e("Bitmaps", "" + e.getMessage(), e);
        } finally {
            // Close quietly.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The avatar shown for a user: the loaded picture scaled to cover the given size, centred and
     * cut to a circle.
     */
    public static Bitmap makeAvatarFromUrl(android.content.Context context, android.graphics.Rect dimension, Bitmap source) {
        int width = Math.max(1, dimension.width());
        int height = Math.max(1, dimension.height());
        Bitmap avatar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(avatar);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float left = (width - source.getWidth() * scale) / 2f;
        float top = (height - source.getHeight() * scale) / 2f;
        canvas.drawBitmap(source, null, new android.graphics.RectF(left, top, left + source.getWidth() * scale, top + source.getHeight() * scale), paint);
        return avatar;
    }
}
