package app.purchases;

import io.reactivex.rxjava3.functions.Action;

/**
 * On completion, hides the refresh spinner one second later through the presenter's handler.
 */
public final class PostDelayedRefresh implements Action {
    public final MyPurchasesPresenter presenter;

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        MyPurchasesPresenter myPurchasesPresenter = this.presenter;
        myPurchasesPresenter.handler.postDelayed(new HideRefreshRunnable(myPurchasesPresenter), 1000L);
    }

    public PostDelayedRefresh(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
