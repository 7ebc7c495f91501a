/*
 * Toolbar variant that, after the base setup, replaces the stored button color with the
 * toolbarListIconColor attribute; since no buttons exist yet, buttons colored later use this
 * color.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ToolbarList extends Toolbar {

    public ToolbarList(Context context) {
        super(context);
    }

    public ToolbarList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initToolbar(Context context) {
        super.initToolbar(context);

        int textColor = ViewUtils2.resolveColorAttr(context, R.attr.toolbarListIconColor);
        setButtonColor(textColor);
    }
}
