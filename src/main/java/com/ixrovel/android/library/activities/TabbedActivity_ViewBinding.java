package com.ixrovel.android.library.activities;

import android.view.View;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import ui.click.c;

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
        int ignored = c.a_3;
        abstractActivity.navigationView = c.a(view.findViewById(R.id.main_navigation_view), R.id.main_navigation_view, "field 'navigationView'", GlobalNavigationView.class);
    }

    @Override
    public void unbind() {
        TabbedActivity abstractActivity = this.target;
        if (abstractActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        abstractActivity.navigationView = null;
        super.unbind();
    }
}
