// Stand-in for com.github.lzyzsd.circleprogress.ArcProgress (the "CircleProgress" view library,
// not served here): a view that draws the reading progress as an open arc, with the percentage
// in its middle and a caption under it.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {

    private static final float ARC_ANGLE = 288f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress;
    private String bottomText;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no XML attributes: the colors are fixed, and the stroke width and text sizes
     * come from the view's size, while the library takes them from its styleable attributes.
     */
    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * This stub clamps the value to 0..max, so 150 of 100 gives 100, while the library wraps
     * values above max, so 150 becomes 50.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        arcPaint.setStrokeWidth(stroke);
        arcBounds.set(stroke, stroke, size - stroke, size - stroke);
        float start = 270f - ARC_ANGLE / 2f;
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arcBounds, start, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
        canvas.drawArc(arcBounds, start, ARC_ANGLE * progress / max, false, arcPaint);
        textPaint.setTextSize(size / 4f);
        canvas.drawText((progress * 100 / max) + "%", size / 2f, size / 2f + size / 12f, textPaint);
        if (bottomText != null) {
            textPaint.setTextSize(size / 8f);
            canvas.drawText(bottomText, size / 2f, size - stroke, textPaint);
        }
    }
}
