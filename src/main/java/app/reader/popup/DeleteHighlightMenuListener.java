/*
 * Menu item handler that deletes the popup's highlight through its annotation presenter. It reads
 * the highlight at click time and returns true so the menu treats the click as consumed.
 */
package app.reader.popup;

import android.view.MenuItem;

public final class DeleteHighlightMenuListener implements MenuItem.OnMenuItemClickListener {
    public final HighlightPopup highlightPopup;

    public DeleteHighlightMenuListener(HighlightPopup highlightPopup) {
        this.highlightPopup = highlightPopup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        var popup = highlightPopup;
        popup.annotationPresenter.deleteHighlight(popup.highlight);
        return true;
    }
}
