/*
 * Caps the height offered to its children at a maximum read from XML. Measurement is left
 * untouched when no positive maximum is set.
 */
package com.ixrovel.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * FrameLayout that does not measure its height larger than the set max height
 */
public class FrameLayoutWithMaxHeight extends FrameLayout {

    /**
     * In pixels. It is 0 when the view is built from code and -1 when the attribute is absent;
     * both mean no cap.
     */
    public int maxHeight;

    public FrameLayoutWithMaxHeight(Context context) {
        super(context);
    }

    public FrameLayoutWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are not read in the layout editor, so previews show no cap.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public FrameLayoutWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    @TargetApi(21)
    public FrameLayoutWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.FrameLayoutWithMaxHeight);
            maxHeight = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: with maxHeight 400 and a parent offering 1000, the spec becomes AT_MOST 400
        // even if the parent's was EXACTLY, so the layout may measure shorter than 400. An offer
        // of 300 passes through unchanged.
        if (maxHeight > 0 && heightSize > maxHeight) {
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
