package app.popup;

import android.content.DialogInterface;

import app.billing.db.AppDatabase;

/**
 * Buy prompt buttons. The positive button opens the reader app's store page, and any other button
 * notifies the dismiss listener.
 */
public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
    public final BuyPromptPolicy policy;
    public final GlobalPopupDismissListener dismissListener;
    public AppDatabase helper;

    public PurchaseDialogClickListener(BuyPromptPolicy policy, AppDatabase helper, GlobalPopupDismissListener dismissListener) {
        this.policy = policy;
        this.dismissListener = dismissListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BuyPromptPolicy buyPromptPolicy = this.policy;
        AppDatabase appDatabase = this.helper;
        GlobalPopupDismissListener globalPopupDismissListener = this.dismissListener;
        // -1 is DialogInterface.BUTTON_POSITIVE.
        if (i != -1) {
            if (globalPopupDismissListener != null) {
                globalPopupDismissListener.onGlobalPopupDismissed();
            }
            return;
        }
        if (appDatabase != null) {
            throw null;
        }
        buyPromptPolicy.app.openMarketPage("com.ixrovel.reader.android");
    }
}
