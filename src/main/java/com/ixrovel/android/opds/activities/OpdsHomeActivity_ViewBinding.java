/*
 * Connects OpdsHomeActivity's Butterknife fields to its views and resources. The constructor finds
 * the list view as required and the ad view and suggested-stores list as optional in the source
 * view, then loads the three category titles from resources. The one-argument constructor uses the
 * window's decor view as the source. unbind clears the three view fields and then defers to the
 * parent.
 */
package com.ixrovel.android.opds.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.activities.TabbedActivity_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.meetme.android.horizontallistview.HorizontalListView;

import butterknife.internal.Utils;

public class OpdsHomeActivity_ViewBinding extends TabbedActivity_ViewBinding {
    private OpdsHomeActivity target;

    @UiThread
    public OpdsHomeActivity_ViewBinding(OpdsHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        OpdsHomeActivity target = this.target;
        // A second unbind throws, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.adView = null;
        target.suggestedStores = null;

        super.unbind();
    }

    @UiThread
    public OpdsHomeActivity_ViewBinding(OpdsHomeActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView fails when the list is missing. The other two views use plain
        // findViewById and can stay null, matching their @Nullable fields.
        target.listView = Utils.castView(Utils.findRequiredView(
                source, R.id.listview, "field 'listView'"), R.id.listview,
                "field 'listView'", ListView.class);
        target.adView = Utils.castView(
                source.findViewById(R.id.google_ads), R.id.google_ads,
                "field 'adView'", AdView.class);
        target.suggestedStores = Utils.castView(
                source.findViewById(R.id.suggested_stores),
                R.id.suggested_stores, "field 'suggestedStores'",
                HorizontalListView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // The titles are read once at bind time, and unbind leaves them set.
        target.storesCategoryTitle = res.getString(R.string.stores);
        target.myPurchasesCategoryTitle = res.getString(R.string.my_purchases);
        target.myFeedsCategoryTitle = res.getString(R.string.my_stores);
    }
}
