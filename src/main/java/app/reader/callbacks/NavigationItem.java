package app.reader.callbacks;

import io.reactivex.rxjava3.functions.Supplier;

/**
 * Opens the book of the web page panel in the background; gives whether it opened.
 */
public final class NavigationItem implements Supplier<Boolean> {
    public final WebPagePanel panel;

    public NavigationItem(WebPagePanel panel) {
        this.panel = panel;
    }

    @Override
    public Boolean get() {
        panel.loading = true;
        return panel.viewer.open();
    }
}
