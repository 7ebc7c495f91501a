/*
 * Receives the name typed for a new theme and opens the CSS editor for it, with each slash
 * replaced by a dash, so "dark/blue" becomes "dark-blue".
 */
package app.reader.popup;

import app.ui.util.StringCallback;

public final class ThemeNameListener implements StringCallback {
    public final CssSelectionDialog owner;

    public ThemeNameListener(CssSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        this.owner.editCss(result.replace('/', '-'));
    }
}
