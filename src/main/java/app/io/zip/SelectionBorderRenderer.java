package app.io.zip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SelectionBorderRenderer {

    public final Context context;

    public final Paint fillPaint;
    public final Paint strokePaint;

    public final int borderColor;
    public boolean withBorder;

    public SelectionBorderRenderer(Context context, boolean withBorder) {
        this.context = context;
        this.withBorder = withBorder;
        borderColor = ViewUtils2.resolveColorAttr(context, R.attr.defaultColorBorder);

        // The border is 1dp, converted to pixels for the device density.
        final int strokeWidth = AndroidUtils.dpToPx(context, 1);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(borderColor);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Renders a bitmap of the view's size filled with the given color,
     * bordered when requested or disabled, and crossed out when disabled.
     *
     * @param view     The view whose size is used
     * @param color    The color of the rectangle in the bitmap
     * @param disabled True if the resulting view is disabled
     * @return the bitmap, or null if the view has no size
     */
    public Bitmap renderBitmap(final View view, int color, boolean disabled) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The measured size is 0 before layout, so the size requested in the layout params is used
        // instead.
        final int width = (view.getMeasuredWidth() > 0) ? view.getMeasuredWidth() : layoutParams.width;
        final int height = (view.getMeasuredHeight() > 0) ? view.getMeasuredHeight() : layoutParams.height;

        Bitmap temp = null;
        // No bitmap is made when either side is not positive, and callers get null.
        if (width > 0 && height > 0) {
            temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);

            // a disabled view gets a transparent fill
            fillPaint.setColor(disabled ? 0 : color);

            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            // Clears the new bitmap to fully transparent before the fill.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRect(rectF, fillPaint);

            if (disabled || withBorder) {
                // The stroke is centered on the bitmap edge, so only its inner half is visible.
                canvas.drawRect(rectF, strokePaint);
            }

            if (disabled) {
                // Two corner-to-corner diagonals cross the swatch out.
                canvas.drawLine(0, 0, width, height, strokePaint);
                canvas.drawLine(width, 0, 0, height, strokePaint);
            }
        }
        return temp;
    }

    public Drawable createDrawable(final View view, final int color, final boolean disabled) {
        final Bitmap bitmap = renderBitmap(view, color, disabled);
        // Passes on null from renderBitmap when the view has no size.
        return (bitmap != null) ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }
}
