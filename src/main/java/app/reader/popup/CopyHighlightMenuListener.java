/*
 * Menu item handler that copies the popup's highlight through its HighlightPresenter. It reads the
 * highlight at click time and returns true to mark the click as consumed.
 */
package app.reader.popup;

import android.view.MenuItem;

public final class CopyHighlightMenuListener implements MenuItem.OnMenuItemClickListener {
    public final HighlightPopup highlightPopup;

    public CopyHighlightMenuListener(HighlightPopup highlightPopup) {
        this.highlightPopup = highlightPopup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        var popup = highlightPopup;
        popup.highlightPresenter.copyText(popup.highlight);
        return true;
    }
}
