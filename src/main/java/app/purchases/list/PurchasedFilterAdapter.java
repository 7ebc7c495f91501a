/*
 * Shows purchase filters as checkable rows, with the store name as title, the DRM as subtitle and
 * the checked state taken from the filter's enabled flag. Each bound holder is given its
 * PurchaseFilter.
 */
package app.purchases.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.store.filter.PurchaseFilter;
import app.library.adapters.book.SelectableAdapter;

import butterknife.ButterKnife;

import com.hw.cookie.drm.DRM;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;
import com.ixrovel.android.purchases.adapters.PurchasedFilterViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collections;
import java.util.List;

public class PurchasedFilterAdapter extends SelectableAdapter<PurchaseFilter, PurchasedFilterViewHolder> {
    public final MyPurchasesActivity activity;
    public final LayoutInflater inflater;

    public PurchasedFilterAdapter(MyPurchasesActivity activity, Context context, List<PurchaseFilter> items) {
        super(items, null);
        this.activity = activity;
        // The inflater comes from the context argument, not the activity; the activity is used
        // only when creating holders.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The subtitle shows the DRM only when the filter has a DRM and that DRM reports itself
     * supported; otherwise it is cleared.
     */
    public void onBindViewHolder(PurchasedFilterViewHolder vh, int position) {
        vh.refreshOverflowVisibility();
        PurchaseFilter doc = getItem(position);
        vh.purchaseFilter = doc;
        vh.titleView.setText(doc.storeName);
        DRM drm = doc.drm;
        if (drm != null && drm.supportedDRM()) {
            vh.subtitleView.setText(doc.drm.toString());
        } else {
            vh.subtitleView.setText("");
        }
        // This is set on every bind, so a recycled row never keeps a previous filter's check
        // state.
        vh.itemView.setChecked(doc.enabled);
    }

    public PurchasedFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.filters_item_opds_purchases, parent, false);
        // The two null arguments are passed as they are; the holder gets the adapter, the row view
        // and the activity.
        PurchasedFilterViewHolder filterViewHolder = new PurchasedFilterViewHolder(this, null, convertView, null, this.activity);
        ButterKnife.bind(filterViewHolder, convertView);
        convertView.setTag(filterViewHolder);
        return filterViewHolder;
    }

    public void onItemsChanged(List<PurchaseFilter> items) {
        // Sorts the caller's list in place by PurchaseFilter's natural ordering, which
        // Collections.sort requires; nothing else happens on change.
        Collections.sort(items);
    }
}
