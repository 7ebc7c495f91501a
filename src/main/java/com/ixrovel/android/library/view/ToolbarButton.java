/*
 * A LinearLayout whose constructors only pass through to the platform ones, so layouts can inflate
 * it, and which finds its icon among its own views by the platform icon id.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One button of a {@link Toolbar}: an icon (android.R.id.icon) above a label (android.R.id.text1).
 */
public class ToolbarButton extends LinearLayout {

    public ToolbarButton(Context context) {
        super(context);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Searches this button and its children for android.R.id.icon, so it gives null until that
     * child has been inflated or added.
     */
    public ImageView getIconView() {
        return (ImageView) findViewById(android.R.id.icon);
    }
}
