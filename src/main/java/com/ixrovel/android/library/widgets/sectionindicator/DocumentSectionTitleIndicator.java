/*
 * Shows a plain string as the section title in the library's fast-scroller section indicator,
 * using the app's own layout and ignoring the custom background color attribute.
 */
package com.ixrovel.android.library.widgets.sectionindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * A section title indicator showing the title of a document section
 */
public class DocumentSectionTitleIndicator extends SectionTitleIndicator<String> {

    public DocumentSectionTitleIndicator(Context context) {
        super(context);
    }

    public DocumentSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(String item) {
        // The section string goes straight to the title with no formatting.
        setTitleText(item);
    }

    @Override
    protected int getDefaultLayoutId() {
        // This app layout replaces the library's default indicator layout.
        return R.layout.section_indicator_with_title;
    }

    @Override
    protected void applyCustomBackgroundColorAttribute(int color) {
        // don't change colors
    }
}
