/*
 * An RxJava Action that, when run, hides the presenter's refresh indicator one second later
 * through the presenter's handler.
 */
package app.purchases;

import io.reactivex.rxjava3.functions.Action;

public final class PostDelayedRefresh implements Action {
    public final MyPurchasesPresenter presenter;

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        // 1000L is in milliseconds, the unit Handler.postDelayed takes.
        this.presenter.handler.postDelayed(new HideRefreshRunnable(this.presenter), 1000L);
    }

    public PostDelayedRefresh(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
