/*
 * Base for screens that show a collections side panel next to the main content. setupNavDrawer
 * creates the SidePanelController, sized by the bound sidepanelWidth, and setSidePanelVisible does
 * nothing until then. onCreate gives the close button its listener. On pause, when
 * AndroidUtils.isTabletOrPhone holds, whether the filter panel is hidden is saved to the
 * activity's preferences.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.reader.drawer2.SidePanelController;
import shared.core.android.activities.listeners.CollectionCloseListener;

import butterknife.BindDimen;
import butterknife.BindView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public abstract class SlidingMenuActivity extends TabbedActivity {
    @BindView(R.id.collection_panel_close)
    public View collectionPanelClose;
    @BindView(R.id.collections_container)
    public View filterContainer;
    /**
     * Null until setupNavDrawer runs.
     */
    public SidePanelController sideMenu;
    @BindDimen(R.dimen.sidepanelEditWidth)
    public int sidepanelEditWidth;
    @BindDimen(R.dimen.sidepanelWidth)
    public int sidepanelWidth;

    public SlidingMenuActivity(MnoActivityType activityType) {
        super(activityType);
    }

    public final void setSidePanelVisible(boolean flag) {
        if (this.sideMenu != null) {
            this.sideMenu.setSidePanelVisible(flag);
        }
    }

    /**
     * Click entry point that hands the clicked view's id to handleMenuItem.
     */
    public void onClick(View v) {
        handleMenuItem(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils2.clicks(this.collectionPanelClose, new CollectionCloseListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        saveFilterPanelState();
    }

    @Override
    public void setupNavDrawer() {
        super.setupNavDrawer();
        // The controller calls back notifyDataSetChanged and works with the collections container
        // inside the drawer layout and main content.
        this.sideMenu = new SidePanelController(this, this::notifyDataSetChanged, this.sidepanelWidth, R.id.collections_container, R.id.drawer_layout, R.id.main_content);
    }

    public void showViewAbove() {
        // The panel is hidden only when isTabletOrPhone is false; otherwise it is left as it is.
        if (!AndroidUtils.isTabletOrPhone()) {
            setSidePanelVisible(false);
        }
    }

    public void saveFilterPanelState() {
        if (AndroidUtils.isTabletOrPhone()) {
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            this.filterContainer.getVisibility();
            int visibility = this.filterContainer.getVisibility();
            // 0 is View.VISIBLE, so the stored flag is true when the panel is INVISIBLE or GONE
            // and false when it shows.
            editor.putBoolean("prefFilterPanel", visibility != 0);
            editor.apply();
        }
    }
}
