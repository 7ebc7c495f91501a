package app.reader.actions;

import fi.harism.curl.CurlView;

/**
 * Callback from the curl view to the curl page view.
 */
public final class CurlListener implements CurlView.PageChangeListener {
    /**
     * Keeps the curl page view and adds no methods of its own.
     */
    public final CurlPageView reader;

    public CurlListener(CurlPageView reader) {
        this.reader = reader;
    }
}
