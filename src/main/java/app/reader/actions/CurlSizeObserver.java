package app.reader.actions;

import fi.harism.curl.CurlView;

/**
 * Picks the single-page or two-page mode again each time the curl view gets a new size.
 */
public final class CurlSizeObserver implements CurlView.SizeChangedObserver {
    public final CurlPageView pageView;

    public CurlSizeObserver(CurlPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        int viewMode = this.pageView.computeViewMode(width, height);
        if (viewMode != this.pageView.curlView.viewMode) {
            this.pageView.applyViewMode(viewMode);
        }
    }
}
