/*
 * An RxJava consumer that ignores the value it receives and hides the presenter's refresh
 * indicator after one second, the same delay PostDelayedRefresh uses.
 */
package app.purchases;

import io.reactivex.rxjava3.functions.Consumer;

public final class RefreshErrorConsumer implements Consumer {
    public final MyPurchasesPresenter presenter;

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        this.presenter.handler.postDelayed(new HideRefreshRunnable(this.presenter), 1000L);
    }

    public RefreshErrorConsumer(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
