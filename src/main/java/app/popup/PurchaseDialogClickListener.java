package app.popup;

import android.content.DialogInterface;

import app.billing.db.AppDatabase;

/**
 * Buy prompt buttons. The positive button opens the reader app's store page; the dialog's dismissal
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
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button only closes the dialog, whose
        // PopupDismissForwarder tells the dismiss listener (once).
        if (i != -1) {
            return;
        }
        if (appDatabase != null) {
            throw null;
        }
        buyPromptPolicy.app.openMarketPage("com.ixrovel.reader.android");
    }
}
