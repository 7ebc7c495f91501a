/*
 * Receives the isLocal result for one purchase row on the main thread and shows the cloud status
 * only for books not stored locally.
 */
package app.purchases.list;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.purchases.adapters.PurchasedBookViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class CloudStatusConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final PurchasedBookAdapter adapter;
    public final PurchasedBookViewHolder viewHolder;

    public final void accept(Object obj) {
        Boolean bool = (Boolean) obj;
        this.viewHolder.setCloudStatusVisible(!bool.booleanValue());
        // Only the remote case sets the download drawable; a hidden status view keeps its previous
        // drawable.
        if (!bool.booleanValue()) {
            ViewUtils2.setStartDrawable(this.viewHolder.cloudStatus, R.drawable.cloud_icon_download);
        }
    }

    public CloudStatusConsumer(PurchasedBookAdapter purchasedBookAdapter, PurchasedBookViewHolder purchasedBookViewHolder) {
        this.adapter = purchasedBookAdapter;
        this.viewHolder = purchasedBookViewHolder;
    }
}
