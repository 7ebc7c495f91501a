/*
 * Each click flips BookInfosView's headerExpanded flag and calls updateHeaderState, so repeated
 * taps alternate between expanded and collapsed.
 */
package app.annotation.presenter;

import android.view.View;

public final class HeaderToggleListener implements View.OnClickListener {
    public final BookInfosView bookInfosView;

    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        bookInfosView.headerExpanded = !bookInfosView.headerExpanded;
        bookInfosView.updateHeaderState();
    }

    public HeaderToggleListener(BookInfosView bookInfosView) {
        this.bookInfosView = bookInfosView;
    }
}
