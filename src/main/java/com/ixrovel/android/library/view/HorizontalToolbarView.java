/*
 * Horizontal scroll view whose constructors run setupAttributes, only when attributes are given,
 * and then setupViews; since both hooks are final and empty, it behaves like a plain
 * HorizontalScrollView.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalToolbarView extends HorizontalScrollView {

    public HorizontalToolbarView(Context context) {
        super(context);
        setupViews();
    }

    public HorizontalToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes();
        setupViews();
    }

    public HorizontalToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes();
        setupViews();
    }

    public final void setupAttributes() {
    }

    public final void setupViews() {
    }
}
