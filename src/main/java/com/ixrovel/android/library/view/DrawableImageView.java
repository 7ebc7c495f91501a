/*
 * Image view that paints translucent filled rectangles over its image after the image is drawn,
 * each shifted by the offset from setImagePos; setColor changes only the color and keeps the fixed
 * alpha.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hw.jpaper.util.PRectangle;

import java.util.List;

public class DrawableImageView extends AppCompatImageView {
    public int offsetX;
    public int offsetY;
    public Paint fillPaint;
    public List<PRectangle> highlightRects;

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 160 of 255 leaves the image visible under the highlight.
        fillPaint.setColor(Color.argb(160, 0, 0, 255));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightRects != null) {
            for (PRectangle rect : highlightRects) {
                int x0 = rect.left + offsetX;
                int y0 = rect.top + offsetY;
                // The bottom edge stops one pixel short of top plus height.
                canvas.drawRect(x0, y0, x0 + rect.width, y0 + rect.height - 1, fillPaint);
            }
        }
    }

    public void setColor(int color) {
        fillPaint.setColor(Color.argb(160, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * A redraw is requested only when a different list object is passed, so changing the same list
     * in place needs a separate invalidate.
     */
    public void setHighlightRectList(List<PRectangle> highlightRects) {
        if (this.highlightRects != highlightRects) {
            invalidate();
        }
        this.highlightRects = highlightRects;
    }

    public void setImagePos(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
