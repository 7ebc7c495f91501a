package app.core.android.reader.actions.jsbridge;

import android.view.View;

import com.ixrovel.android.reader.views.readium.ReadiumPageView;

/**
 * The new content is laid out: the page view's lock view goes.
 */
public final class HidePopupRunnable implements Runnable {
    public final ReadiumPageView pageView;

    public HidePopupRunnable(ReadiumPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void run() {
        if (this.pageView.lockView != null) {
            this.pageView.lockView.setVisibility(View.GONE);
        }
    }
}
