/*
 * Runnable that uses ViewUtils2 to set the zoomable page view's lockView content to null and then
 * hide it; ShowViewTask makes the same view visible again.
 */
package app.reader.zoom;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public final class HideViewTask implements Runnable {
    public final ZoomablePageView view;

    public HideViewTask(ZoomablePageView zoomablePageView) {
        this.view = zoomablePageView;
    }

    @Override
    public final void run() {
        ViewUtils2.setContent(this.view.lockView, null);
        ViewUtils2.setGone(this.view.lockView);
    }
}
