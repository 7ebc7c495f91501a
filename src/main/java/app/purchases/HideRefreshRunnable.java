/*
 * Stops the presenter's swipe-refresh indicator, then drops the presenter's reference to the
 * layout.
 */
package app.purchases;

public final class HideRefreshRunnable implements Runnable {
    public final MyPurchasesPresenter presenter;

    @Override // java.lang.Runnable
    public final void run() {
        // Requires refreshLayout to still be set; the field is null once this has run.
        this.presenter.refreshLayout.setRefreshing(false);
        this.presenter.refreshLayout = null;
    }

    public HideRefreshRunnable(MyPurchasesPresenter myPurchasesPresenter) {
        this.presenter = myPurchasesPresenter;
    }
}
