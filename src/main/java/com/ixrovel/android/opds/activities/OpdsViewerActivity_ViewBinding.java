/*
 * Attaches the activity's view fields to views found by id under a root view. Each field is a
 * required lookup, cast to the field's type where it is narrower than View. unbind nulls the same
 * fields and then runs the parent's unbind. A second unbind throws.
 */
package com.ixrovel.android.opds.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.activities.MnoActivity_ViewBinding;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class OpdsViewerActivity_ViewBinding extends MnoActivity_ViewBinding {
    /**
     * Non-null while bound; unbind clears it so that a repeat call can be detected.
     */
    private OpdsViewerActivity target;

    @UiThread
    public OpdsViewerActivity_ViewBinding(OpdsViewerActivity opdsViewerActivity) {
        // Uses the window's decor view as the root, so the whole content hierarchy is searched.
        this(opdsViewerActivity, opdsViewerActivity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        OpdsViewerActivity opdsViewerActivity = this.target;
        if (opdsViewerActivity != null) {
            this.target = null;
            opdsViewerActivity.bookRecyclerView = null;
            opdsViewerActivity.navigationRecyclerView = null;
            opdsViewerActivity.mainPanel = null;
            opdsViewerActivity.collectionPanelClose = null;
            opdsViewerActivity.bookContainer = null;
            opdsViewerActivity.featuredContainer = null;
            opdsViewerActivity.featuredPanel = null;
            opdsViewerActivity.navigationBackButton = null;
            opdsViewerActivity.navigationTitle = null;
            opdsViewerActivity.adView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public OpdsViewerActivity_ViewBinding(OpdsViewerActivity opdsViewerActivity, View view) {
        // The parent binds its own fields before these are assigned.
        super(opdsViewerActivity, view);
        this.target = opdsViewerActivity;
        opdsViewerActivity.bookRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.book_gridview, "field 'bookRecyclerView'"), R.id.book_gridview, "field 'bookRecyclerView'", EmptyRecyclerView.class);
        opdsViewerActivity.navigationRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.listview, "field 'navigationRecyclerView'"), R.id.listview, "field 'navigationRecyclerView'", EmptyRecyclerView.class);
        opdsViewerActivity.mainPanel = Utils.castView(Utils.findRequiredView(view, R.id.main_panel, "field 'mainPanel'"), R.id.main_panel, "field 'mainPanel'", ViewGroup.class);
        // Fields declared as plain View need no cast.
        opdsViewerActivity.collectionPanelClose = Utils.findRequiredView(view, R.id.filter_panel_close, "field 'collectionPanelClose'");
        opdsViewerActivity.bookContainer = Utils.findRequiredView(view, R.id.book_container, "field 'bookContainer'");
        opdsViewerActivity.featuredContainer = Utils.findRequiredView(view, R.id.featured_container, "field 'featuredContainer'");
        opdsViewerActivity.featuredPanel = Utils.castView(Utils.findRequiredView(view, R.id.featured_panel, "field 'featuredPanel'"), R.id.featured_panel, "field 'featuredPanel'", ViewGroup.class);
        opdsViewerActivity.navigationBackButton = Utils.castView(Utils.findRequiredView(view, R.id.navigation_back, "field 'navigationBackButton'"), R.id.navigation_back, "field 'navigationBackButton'", ImageButton.class);
        opdsViewerActivity.navigationTitle = Utils.castView(Utils.findRequiredView(view, R.id.navigation_title, "field 'navigationTitle'"), R.id.navigation_title, "field 'navigationTitle'", TextView.class);
        opdsViewerActivity.adView = Utils.castView(Utils.findRequiredView(view, R.id.google_ads, "field 'adView'"), R.id.google_ads, "field 'adView'", AdView.class);
    }
}
