/*
 * Overflow menu handler that clears the current selection and then asks the reader view to share
 * the popup's highlight. The highlight is read into a local before the selection is cleared, and
 * the click is reported as consumed.
 */
package app.reader.popup;

import android.view.MenuItem;

import com.ixrovel.android.reader.presenters.HighlightPresenter;

public final class ShareHighlightMenuListener implements MenuItem.OnMenuItemClickListener {
    public final HighlightPopup highlightPopup;

    public ShareHighlightMenuListener(HighlightPopup highlightPopup) {
        this.highlightPopup = highlightPopup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        var popup = highlightPopup;
        HighlightPresenter presenter = popup.highlightPresenter;
        var highlight = popup.highlight;
        presenter.clearSelection();
        presenter.getReaderView().shareHighlight(highlight);
        return true;
    }
}
