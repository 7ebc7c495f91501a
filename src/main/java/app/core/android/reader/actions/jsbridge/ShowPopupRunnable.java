package app.core.android.reader.actions.jsbridge;

import android.view.View;

import com.ixrovel.android.reader.views.readium.ReadiumPageView;

/**
 * While the reading system lays out new content, the page view's lock view covers it (and takes
 * the touches).
 */
public final class ShowPopupRunnable implements Runnable {
    public final ReadiumPageView pageView;

    public ShowPopupRunnable(ReadiumPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void run() {
        if (this.pageView.lockView != null) {
            this.pageView.lockView.setVisibility(View.VISIBLE);
        }
    }
}
