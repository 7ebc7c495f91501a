/*
 * A linear layout that logs each draw, layout and measure pass together with its resource name,
 * then hands the pass to the base class unchanged.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import app.util.text.StringHelpers;

public class MnoLinearLayout extends LinearLayout {
    /**
     * Returns the full resource name of this view's id in package:type/entry form, or an empty
     * string.
     */
    public final String getIdName() {
        // A view without a resource id logs an empty name. getResourceName would throw for it.
        if (getId() == 0) {
            return "";
        }
        try {
            return getContext().getResources().getResourceName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public MnoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MnoLinearLayout(Context context) {
        super(context);
    }

    public MnoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A LinearLayout by default draws itself only when it has something to draw, such as a
        // background, so this line may never be logged.
        Log.i("MnoLinearLayout", StringHelpers.newBuilder("onDraw ").append(getIdName()).toString());
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("MnoLinearLayout", StringHelpers.newBuilder("onLayout ").append(getIdName()).append(": ").append(changed).append(", ").append(l).append(", ").append(t).append(", ").append(r).append(", ").append(b).toString());
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are logged as raw packed ints that combine mode and size, not as pixel sizes.
        Log.i("MnoLinearLayout", StringHelpers.newBuilder("onMeasure ").append(getIdName()).append(": ").append(widthMeasureSpec).append(", ").append(heightMeasureSpec).toString());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
