/*
 * Bitmap helpers for covers: shared Paint objects for fade, edge-shadow and drop-shadow effects, a
 * shrink-to-fit routine, and a PNG writer. The paints are set up once when the class loads and
 * every caller shares them, so changing one changes all drawing that uses it. fitBitmap only ever
 * shrinks an image, and saveAsPng creates missing parent directories before writing.
 */
package app.book.open;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class ImageUtils {
    public static final Paint fadeGradientPaint = new Paint();
    public static final Paint leftShadowPaint = new Paint();
    public static final Paint rightShadowPaint = new Paint();
    public static final Paint shadowPaint = new Paint();

    static {
        new Paint(3);
        new HashMap<>();
        // Each gradient varies along x only and spans just a few pixels. CLAMP repeats the end
        // colors beyond that span, so these paints suit thin strips placed from x = 0.
        fadeGradientPaint.setShader(new LinearGradient(0.0F, 0.0F, 4.0F, 0.0F, 2130706432, 0, Shader.TileMode.CLAMP));
        leftShadowPaint.setShader(new LinearGradient(0.0F, 0.0F, 4.0F, 0.0F, 0, 1325400064, Shader.TileMode.CLAMP));
        // Three colors at positions 0, 0.5 and 1 of the span from x = 5 to x = 13, so the middle
        // color peaks at x = 9 and fades out on both sides.
        rightShadowPaint.setShader(new LinearGradient(5.0F, 0.0F, 13.0F, 0.0F, new int[]{0, 637534208, 0},
                new float[]{0.0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP));
        // A blur radius of 6 with no offset spreads the shadow evenly around whatever this paint
        // fills.
        shadowPaint.setShadowLayer(6.0F, 0.0F, 0.0F, -1728053248);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setColor(-16777216);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // A bitmap that already fits is returned as is, not copied, so the result can be the
        // caller's own bitmap.
        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
            return bitmap;
        }
        // The height or the width is reduced to keep the aspect ratio. Example: 1000x500 into 200x200
        // gives a ratio of 0.5, so the output is 200x100. A taller image has its width reduced
        // instead.
        double ratio = ((double) bitmap.getHeight()) / ((double) bitmap.getWidth());
        if (((double) height) / ((double) width) > ratio) {
            height = (int) (((double) width) * ratio);
        } else if (((double) height) / ((double) width) < ratio) {
            width = (int) (((double) height) / ratio);
        }
        // The floor of 1 guards against truncation to 0. Example: a 1x1000 image fitted into
        // 100x100 gives width 100 / 1000 = 0.1, which the cast makes 0, so the bitmap is created 1
        // pixel wide.
        Bitmap out = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, Bitmap.Config.RGB_565);
        // RGB_565 has no alpha channel, so transparent source pixels end up showing this erase
        // color.
        out.eraseColor(-1);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The whole source is drawn into the computed box, and filtering smooths the downscale.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
        return out;
    }

    public static void saveAsPng(Bitmap bmp, File file) throws FileNotFoundException {
        // A null bitmap writes nothing and creates no file.
        if (bmp != null) {
            FileOutputStream outputStream = null;
            try {
                if (file.getParentFile() != null) {
                    // The mkdirs result is not checked. If the directories cannot be made, opening
                    // the stream fails with FileNotFoundException.
                    file.getParentFile().mkdirs();
                }
                outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {
                Log.e("ImageUtils", e.getMessage(), e);
                // The error is logged and then rethrown, so callers still see the failure.
                throw e;
            } finally {
                // The stream is closed on every path, and errors during close are ignored.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
