/*
 * Butter Knife binding for ReaderNavigationView: the constructor looks up the drawer items under
 * source and stores five of them in the view's fields. It puts a debouncing click listener on all
 * seven items, each calling the matching view method. unbind reverses this once, nulling the
 * view's fields and removing the listeners before handing off to the base binding; a second call
 * throws.
 */
package com.ixrovel.android.library.activities;

import android.view.View;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReaderNavigationView_ViewBinding extends BaseGlobalNavigationView_ViewBinding {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    private ReaderNavigationView target;
    /**
     * Each item view is kept so unbind can remove its click listener, even for items that have no
     * field in the navigation view.
     */
    private View infoItemView;
    private View buyFullVersionItemView;
    private View updateVersionItemView;
    private View deactivateItemView;
    private View helpItemView;
    private View tableOfContentsItemView;
    private View progressItemView;

    @UiThread
    public ReaderNavigationView_ViewBinding(ReaderNavigationView target) {
        // With no separate root, the navigation view itself is searched for the items.
        this(target, target);
    }

    @UiThread
    public ReaderNavigationView_ViewBinding(final ReaderNavigationView target, View source) {
        // The base binding is set up before the reader items.
        super(target, source);
        this.target = target;
        // findRequiredView throws with this description when the id is missing, so every item must
        // exist in the layout.
        View view = Utils.findRequiredView(source, R.id.info_item, "field 'infoItem' and method 'bookInfos'");
        target.infoItem = view;
        this.infoItemView = view;
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a double tap opens book infos only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bookInfos();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.buy_full_version_item, "field 'buyFullVersionItem' and method 'buyFullVersion'");
        target.buyFullVersionItem = view2;
        this.buyFullVersionItemView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyFullVersion();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.update_version_item, "field 'updateVersionItem' and method 'updateVersion'");
        target.updateVersionItem = view3;
        this.updateVersionItemView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateVersion();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.deactivate_item, "field 'deactivateItem' and method 'deactivateLicense'");
        target.deactivateItem = view4;
        this.deactivateItemView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deactivateLicense();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.help_item, "field 'helpItem' and method 'help'");
        target.helpItem = view5;
        this.helpItemView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.help();
            }
        });
        // Table of contents and progress are bound for clicks only; the view has no fields for
        // them.
        View view6 = Utils.findRequiredView(source, R.id.table_of_contents_item, "method 'goToTableOfContent'");
        this.tableOfContentsItemView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToTableOfContent();
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.progress_item, "method 'goToProgress'");
        this.progressItemView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToProgress();
            }
        });
    }

    @Override
    public void unbind() {
        ReaderNavigationView target = this.target;
        // A second unbind finds target already null and fails instead of touching cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.infoItem = null;
        target.buyFullVersionItem = null;
        target.updateVersionItem = null;
        target.deactivateItem = null;
        target.helpItem = null;
        // Listeners are removed so the item views no longer call into the navigation view after
        // unbinding.
        this.infoItemView.setOnClickListener(null);
        this.infoItemView = null;
        this.buyFullVersionItemView.setOnClickListener(null);
        this.buyFullVersionItemView = null;
        this.updateVersionItemView.setOnClickListener(null);
        this.updateVersionItemView = null;
        this.deactivateItemView.setOnClickListener(null);
        this.deactivateItemView = null;
        this.helpItemView.setOnClickListener(null);
        this.helpItemView = null;
        this.tableOfContentsItemView.setOnClickListener(null);
        this.tableOfContentsItemView = null;
        this.progressItemView.setOnClickListener(null);
        this.progressItemView = null;
        // The base binding is cleared last, after this class's own fields.
        super.unbind();
    }
}
