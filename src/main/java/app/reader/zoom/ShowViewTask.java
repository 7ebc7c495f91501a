/*
 * Runnable that makes the zoomable page view's lockView visible through ViewUtils2; unlike
 * HideViewTask it leaves the view's content untouched.
 */
package app.reader.zoom;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public final class ShowViewTask implements Runnable {
    public final ZoomablePageView view;

    public ShowViewTask(ZoomablePageView zoomablePageView) {
        this.view = zoomablePageView;
    }

    @Override
    public final void run() {
        ViewUtils2.setVisible(view.lockView);
    }
}
