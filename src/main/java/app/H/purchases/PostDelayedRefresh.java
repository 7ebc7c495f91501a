package app.H.purchases;

import i.b.a.d.a;

/**
 * On completion, hides the refresh spinner one second later through the presenter's handler.
 */
public final class PostDelayedRefresh implements a {
    public final MyPurchasesPresenter presenter;

    @Override // i.b.a.d.a
    public final void run() {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        myPurchasesPresenter.handler.postDelayed(new HideRefreshRunnable(myPurchasesPresenter), 1000L);
    }

    public PostDelayedRefresh(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
