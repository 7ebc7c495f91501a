package app.annotation.presenter;

import android.view.View;

import app.eula.AppUtils;
import app.store.url.BuyUrlBuilder;

import com.ixrovel.bookari.store.PurchaseOrigin;

public final class BuyClickListener implements View.OnClickListener {
    public final BookInfosPresenter presenter;

    public BuyClickListener(BookInfosPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        // Opens the full-version purchase page in a custom tab, passing the cloud account's email.
        // getSubscription() must not return null here.
        AppUtils.Helpers.openCustomTab(BuyUrlBuilder.buildBuyFullVersionUrl(PurchaseOrigin.APP_INFOS_BUY, presenter.cloudService.getSubscription().getUserEmail()), view.getContext());
    }
}
