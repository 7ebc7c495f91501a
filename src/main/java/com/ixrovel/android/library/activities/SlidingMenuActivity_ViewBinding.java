/*
 * Butter Knife binding for SlidingMenuActivity: it fills the filter container and close button
 * from the view tree and reads the two side panel widths from resources as pixel sizes. unbind
 * clears the two views once and then the base binding; the width fields keep their values.
 */
package com.ixrovel.android.library.activities;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class SlidingMenuActivity_ViewBinding extends TabbedActivity_ViewBinding {
    private SlidingMenuActivity target;

    @UiThread
    public SlidingMenuActivity_ViewBinding(SlidingMenuActivity target) {
        // The window's decor view is the root searched for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SlidingMenuActivity_ViewBinding(SlidingMenuActivity target, View source) {
        super(target, source);
        this.target = target;
        target.filterContainer = Utils.findRequiredView(source, R.id.collections_container, "field 'filterContainer'");
        target.collectionPanelClose = Utils.findRequiredView(source, R.id.collection_panel_close, "field 'collectionPanelClose'");
        Resources res = source.getContext().getResources();
        // getDimensionPixelSize converts the dimension to whole pixels, so these fields hold
        // pixels, not dp.
        target.sidepanelWidth = res.getDimensionPixelSize(R.dimen.sidepanelWidth);
        target.sidepanelEditWidth = res.getDimensionPixelSize(R.dimen.sidepanelEditWidth);
    }

    @Override
    public void unbind() {
        SlidingMenuActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.filterContainer = null;
        target.collectionPanelClose = null;
        super.unbind();
    }
}
