/*
 * Connects BaseGlobalNavigationView's annotated fields and click handlers to the views of its
 * layout, in the ButterKnife binding style. The constructor looks up each id in the source view,
 * stores it on the target, and gives the three clickable areas debounced listeners that call the
 * target's handlers. unbind reverses all of this and may run only once.
 */
package com.ixrovel.android.library.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import ui.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class BaseGlobalNavigationView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here means the bindings are already gone.
     */
    private BaseGlobalNavigationView target;

    /**
     * The clickable views are kept here as well as on the target so unbind can detach their
     * listeners after the target's fields are cleared.
     */
    private View synchroAreaView;

    private View refreshItemView;

    private View catalogsItemView;

    @UiThread
    public BaseGlobalNavigationView_ViewBinding(BaseGlobalNavigationView target) {
        // Uses the navigation view itself as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public BaseGlobalNavigationView_ViewBinding(final BaseGlobalNavigationView target, View source) {
        this.target = target;

        View view;
        // The three clickable areas are required and fail the binding if missing. The avatar,
        // last-sync text and refresh icon use findViewById and are left null when absent.
        view = Utils.findRequiredView(source, R.id.synchro_area, "method 'avatarClicked'");
        target.synchroArea = view;
        synchroAreaView = view;
        // DebouncedClickListener passes clicks on through doClick, forwarding each one to the
        // matching handler on the target.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View p0) {
                target.avatarClicked();
            }
        });
        // castView checks that the found view is an ImageView, and the description string names
        // the field in its error.
        target.avatarView = Utils.castView(source.findViewById(R.id.avatar_drawer), R.id.avatar_drawer, "field 'avatarView'", ImageView.class);
        target.navDrawerLastSync = source.findViewById(R.id.navdrawer_last_sync);
        view = Utils.findRequiredView(source, R.id.catalogs_item, "method 'catalogsClicked'");
        target.catalogsItem = view;
        catalogsItemView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View p0) {
                target.catalogsClicked();
            }
        });
        target.refreshIcon = Utils.castView(source.findViewById(R.id.refresh_icon), R.id.refresh_icon, "field 'refreshIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.refresh_item, "method 'refreshClicked'");
        target.refreshItem = view;
        refreshItemView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseGlobalNavigationView target = this.target;
        // A second unbind call ends here with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields are, so any later unbind call fails the check
        // above.
        this.target = null;

        target.synchroArea = null;
        target.avatarView = null;
        target.navDrawerLastSync = null;
        target.catalogsItem = null;
        target.refreshIcon = null;
        target.refreshItem = null;
        // Listeners are removed so the cleared target can no longer receive clicks.
        synchroAreaView.setOnClickListener(null);
        synchroAreaView = null;
        catalogsItemView.setOnClickListener(null);
        catalogsItemView = null;
        refreshItemView.setOnClickListener(null);
        refreshItemView = null;
    }
}
