/*
 * Handles a tap on a row's Return button. The adapter attaches it only to items that report
 * isReturnable, which PurchasedBookItem never does.
 */
package app.purchases.list;

import android.util.Log;
import android.view.View;

import app.eula.AppUtils.Helpers;
import app.drm.service.DrmAccount;
import app.purchases.item.BookPurchaseItem;
import app.purchases.item.PurchaseItem;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

public final class ReturnClickListener implements View.OnClickListener {
    public final PurchasedBookAdapter adapter;
    public final PurchaseItem item;

    public final void onClick(View view) {
        PurchaseItem purchaseItem = this.item;
        DRM purchaseDrm = purchaseItem.getDrm();
        // The DRM account is chosen from the item's DRM through the adapter's DRM registry.
        DrmAccount drmAccount = this.adapter.storeService.drmSystemFor(purchaseDrm);
        if (purchaseItem instanceof BookPurchaseItem) {
            BookInfos bookInfos = ((BookPurchaseItem) purchaseItem).bookInfos;
            MyPurchasesActivity activity = this.adapter.activity;
            // The local record goes to the account's openBook together with the activity and a
            // callback that refreshes the purchases list.
            drmAccount.openBook(bookInfos, activity, activity::refreshPurchases);
        } else {
            // Any other item type is logged under the PurchasesListAdapter tag and reported as an
            // exception with the same message, naming the DRM and the item.
            StringBuilder builder = new StringBuilder("returnBook, no drmSystem found for book (");
            builder.append(purchaseItem.getDrm());
            builder.append(", ");
            builder.append(purchaseItem);
            builder.append(")");
            String sb = builder.toString();
            Log.w("PurchasesListAdapter", sb);
            Helpers.reportThrowable(new Exception(sb));
        }
    }

    public ReturnClickListener(PurchasedBookAdapter purchasedBookAdapter, PurchaseItem purchaseItem) {
        this.adapter = purchasedBookAdapter;
        this.item = purchaseItem;
    }
}
