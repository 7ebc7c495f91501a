/*
 * Opens the full version's purchase URL in a custom tab over the reader activity, with the
 * purchase origin set to the disabled-book menu.
 */
package app.common.android.reader.tasks;

import app.eula.AppUtils;
import app.store.url.BuyUrlBuilder;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.bookari.store.PurchaseOrigin;

/**
 * The navigation drawer's buy item: opens the full version's purchase page.
 */
public final class BuyFullVersionTask implements Runnable {
    public final ReaderActivity activity;

    public BuyFullVersionTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The origin is always BOOK_DISABLED_MENU, whatever the reader shows; the second builder
        // argument is passed as null.
        AppUtils.Helpers.openCustomTab(BuyUrlBuilder.buildBuyFullVersionUrl(PurchaseOrigin.BOOK_DISABLED_MENU, null), this.activity);
    }
}
