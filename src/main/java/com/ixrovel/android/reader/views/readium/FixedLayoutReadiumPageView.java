/*
 * Fixed-layout page view: it reports itself as not reflowable, so the base class refuses gestures,
 * and it draws the magnifying glass by drawing the whole view onto the given canvas.
 */
package com.ixrovel.android.reader.views.readium;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.reader.epub3.abr.Epub3AbrPresenter;

public class FixedLayoutReadiumPageView<T extends Epub3AbrPresenter> extends ReadiumPageView<T> {

    public FixedLayoutReadiumPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isReflowable() {
        return false;
    }

    @Override
    public void onDrawMagnifyingGlass(Canvas canvas, boolean drawRightPageInDoublePageMode) {
        draw(canvas);
    }
}
