package app.H.purchases;

import i.b.a.d.d_2;

/**
 * On error, hides the refresh spinner after a one-second delay. This is the same path
 * PostDelayedRefresh takes on normal completion.
 */
public final class RefreshErrorConsumer implements d_2 {
    public final MyPurchasesPresenter presenter;

    @Override // i.b.a.d.d_2
    public final void accept(Object obj) {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        myPurchasesPresenter.handler.postDelayed(new HideRefreshRunnable(myPurchasesPresenter), 1000L);
    }

    public RefreshErrorConsumer(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
