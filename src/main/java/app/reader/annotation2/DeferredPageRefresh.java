package app.reader.annotation2;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredPageRefresh implements Runnable {
    public final BitmapSearchPresenter owner;

    @Override
    public final void run() {
        BitmapSearchPresenter bitmapSearchPresenter = this.owner;
        Intrinsics.checkNotNullParameter(bitmapSearchPresenter, "this$0");
        // While the read-aloud presenter is busy the refresh is skipped, and this task does not
        // retry it.
        if (!bitmapSearchPresenter.presenter.getDisplayView().busy) {
            bitmapSearchPresenter.presenter.refreshPage();
        }
    }

    public DeferredPageRefresh(BitmapSearchPresenter bitmapSearchPresenter) {
        this.owner = bitmapSearchPresenter;
    }
}
