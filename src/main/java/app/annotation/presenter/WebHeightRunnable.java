/*
 * Applies a height that a web page reported through WebResizeBridge to that bridge's web view. It
 * runs on the UI thread and converts the page height into pixels using the screen density.
 */
package app.annotation.presenter;

import android.view.ViewGroup;

public final class WebHeightRunnable implements Runnable {
    public final AnnotationPresenter.WebResizeBridge bridge;
    public final float height;

    public WebHeightRunnable(AnnotationPresenter.WebResizeBridge webResizeBridge, float height) {
        this.bridge = webResizeBridge;
        this.height = height;
    }

    @Override
    public final void run() {
        AnnotationPresenter.WebResizeBridge webResizeBridge = this.bridge;
        float params = this.height;

        ViewGroup.LayoutParams params1 = webResizeBridge.webView.getLayoutParams();

        // Page units are scaled by display density and truncated. Example: 300.5 at density 2.0
        // gives 601 pixels.
        int i = (int) (params * webResizeBridge.getPresenter().activity.getResources().getDisplayMetrics().density);
        // Layout is requested only when the height actually changes, so repeated reports of the
        // same height cause no extra layout pass.
        if (params1.height != i) {
            params1.height = i;
            webResizeBridge.webView.setLayoutParams(params1);
            webResizeBridge.webView.requestLayout();
        }
    }
}
