/*
 * Binds purchase items into RecyclerView rows: title, store and logo, account, cover, cloud status
 * and, for returnable items, one Return button. loadCloudStatus pairs StoreIdSupplier, which reads
 * isLocal off the main thread, with CloudStatusConsumer, which updates the row. Progress payloads
 * trigger a partial rebind of only the download bar. seenIds holds DrmInfo hash codes and is
 * rebuilt by setItems and extended by RefreshItemRunnable.
 */
package app.purchases.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.eula.AppUtils.Helpers;
import app.annotation.StoreCache;
import app.cover.CoverManager;
import app.documents.tasks.AndroidLibDataManager;
import app.drm.service.DrmService;
import app.library.LibraryDataManager;
import app.library.adapters.book.SelectableAdapter;
import app.pair.PayloadHelper;
import app.purchases.item.BookPurchaseItem;
import app.purchases.item.PurchaseItem;
import app.purchases.item.PurchasedBookItem;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.opds.utils.PurchaseLinksUIHelper$ActionType;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;
import com.ixrovel.android.purchases.adapters.PurchasedBookViewHolder;
import com.ixrovel.android.purchases.model.Book;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchasedBookAdapter extends SelectableAdapter<PurchaseItem, PurchasedBookViewHolder> {
    public final MyPurchasesActivity activity;
    public final LayoutInflater inflater;
    public final int itemLayoutId;
    /**
     * Store cache that turns a purchase id into a store logo URL.
     */
    public StoreCache priceFormatter;
    /**
     * Equal DrmInfo hash codes collapse to one entry, so duplicates count once.
     */
    public final Set<Integer> seenIds;
    public final DrmService storeService;

    public PurchasedBookAdapter(MyPurchasesActivity activity, List<PurchaseItem> items, int itemViewResourceId) {
        super(items, null);
        this.activity = activity;
        // The app model is cast to both AndroidLibDataManager and LibraryDataManager, so it must
        // be an instance of each, or this throws ClassCastException.
        this.storeService = ((AndroidLibDataManager) activity.getAppModel()).drmRegistry;
        this.priceFormatter = ((LibraryDataManager) activity.getAppModel()).storeCache;
        this.itemLayoutId = itemViewResourceId;
        this.inflater = LayoutInflater.from(activity);
        this.seenIds = new HashSet();
    }

    /**
     * Replaces the list and rebuilds seenIds from scratch; an empty list leaves seenIds empty.
     */
    public void setItems(List<PurchaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
        this.seenIds.clear();
        for (PurchaseItem it : items) {
            this.seenIds.add(Integer.valueOf(it.getDrmInfo().hashCode()));
        }
    }

    public void onBindViewHolder(PurchasedBookViewHolder vh, int position) {
        vh.setPosition(position);
        vh.refreshOverflowVisibility();
        PurchaseItem item = getItem(position);
        vh.setBook(item);
        vh.hideTagsView();
        vh.setTitleText(item.getTitle());
        StoreCache storeCache = this.priceFormatter;
        Integer purchaseId = item.getPurchaseId();
        boolean isCssEnabled = ThemeManager.isCssEnabled();
        // A logo URL is looked up only when the item has a purchase id; PurchasedBookItem always
        // returns null, so its row gets the store name with a null logo.
        vh.setStoreTextAndLogo(item.getStoreName(), purchaseId != null ? storeCache.getLogoUrl(storeCache.getStore(purchaseId), false, isCssEnabled) : null);
        vh.setAccountText(item.getUsername());
        // Local records load the cover from their default cover file; store books load it from
        // their cover URL.
        if (item instanceof BookPurchaseItem) {
            CoverManager instance = CoverManager.instance;
            Helpers.loadCoverFile(vh.getCoverView(), vh.noCoverTitleView, instance.getDefaultCoverFile((BookInfos) item.getSource()), this.activity, null, true);
        } else if (item instanceof PurchasedBookItem) {
            Helpers.loadCoverUrl(vh.getCoverView(), vh.noCoverTitleView, ((Book) item.getSource()).getCoverUrl(), this.activity, null);
        }
        loadCloudStatus(vh);
        boolean returnable = item.isReturnable();
        ViewUtils2.setVisibilityFlag(vh.buttonsArea, returnable);
        if (returnable) {
            // A recycled holder may still hold a button from an earlier bind; clearing first keeps
            // exactly one.
            vh.buttonsArea.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
            ViewGroup buttonsArea = vh.buttonsArea;
            PurchaseLinksUIHelper$ActionType type = PurchaseLinksUIHelper$ActionType.RETURN;
            ReturnClickListener runnable = new ReturnClickListener(this, item);
            "setTextAndTagAndListener, type: ".concat(String.valueOf(type));
            // Inflating with a root attaches the new view to buttonsArea and returns the root, so
            // the button is fetched as its last child.
            layoutInflater.inflate(R.layout.opds_list_buy_download_btn, buttonsArea);
            Button btn = (Button) buttonsArea.getChildAt(buttonsArea.getChildCount() - 1);
            btn.setText(type.stringRes);
            btn.setBackgroundColor(ViewUtils2.resolveColorAttr(this.activity, type.backgroundAttr));
            btn.setOnClickListener(runnable);
        }
    }

    public final void loadCloudStatus(PurchasedBookViewHolder viewHolder) {
        // isLocal is evaluated inside defer on the IO scheduler when subscribed, using the book
        // set on the holder at that moment. The result arrives on the main thread, errors go to
        // RxJava's default error consumer, and the subscription is bound to the activity
        // lifecycle.
        io.reactivex.rxjava3.core.Observable.defer(new StoreIdSupplier(viewHolder)).compose(this.activity.bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CloudStatusConsumer(this, viewHolder), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION);
    }

    public PurchasedBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(this.itemLayoutId, parent, false);
        PurchasedBookViewHolder holder = new PurchasedBookViewHolder(this, convertView, this.activity);
        ButterKnife.bind(holder, convertView);
        convertView.setTag(holder);
        return holder;
    }

    public void onBindViewHolder(PurchasedBookViewHolder holder, int position, List<Object> payloads) {
        PurchasedBookViewHolder bookViewHolder = holder;
        bookViewHolder.setPosition(position);
        // Without payloads this is a full bind, which the superclass handles.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(bookViewHolder, position, payloads);
            return;
        }
        Integer progress = PayloadHelper.findProgress(payloads);
        if (progress != null) {
            int progression = progress.intValue();
            // The bar is visible only while the range check over 0 and 99 passes, so 42 shows it.
            // At 100 it hides and the cloud status reloads, since the book may now be local.
            ViewUtils2.setVisibilityFlag(bookViewHolder.downloadProgress, Helpers.checkRange(progression, 0, 99));
            ViewUtils2.setProgressCompat(bookViewHolder.downloadProgress, progression);
            if (progression == 100) {
                loadCloudStatus(bookViewHolder);
            }
        }
    }
}
