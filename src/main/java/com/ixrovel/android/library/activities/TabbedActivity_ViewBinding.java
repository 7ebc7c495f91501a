/*
 * Binds and clears the navigation view field of a TabbedActivity, on top of the view bindings the
 * parent binding class handles. The one-argument constructor binds against the window's decor
 * view, and unbind nulls the field and then delegates to the parent.
 */
package com.ixrovel.android.library.activities;

import android.view.View;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class TabbedActivity_ViewBinding extends MnoActivity_ViewBinding {
    private TabbedActivity target;

    @UiThread
    public TabbedActivity_ViewBinding(TabbedActivity abstractActivity) {
        this(abstractActivity, abstractActivity.getWindow().getDecorView());
    }

    @UiThread
    public TabbedActivity_ViewBinding(TabbedActivity abstractActivity, View view) {
        super(abstractActivity, view);
        this.target = abstractActivity;
        int ignored = View.NO_ID;
        // castView checks the found view against GlobalNavigationView before it is assigned.
        abstractActivity.navigationView = Utils.castView(view.findViewById(R.id.main_navigation_view), R.id.main_navigation_view, "field 'navigationView'", GlobalNavigationView.class);
    }

    @Override
    public void unbind() {
        TabbedActivity abstractActivity = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // bindings again.
        if (abstractActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        abstractActivity.navigationView = null;
        super.unbind();
    }
}
