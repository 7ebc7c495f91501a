package app.reader.callbacks;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Once the panel's book is open, its first page is shown.
 */
public final class ClearSelectionTask implements Consumer<Boolean> {
    public final WebPagePanel panel;

    public ClearSelectionTask(WebPagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void accept(Boolean opened) {
        panel.loading = false;
        if (opened) {
            panel.viewer.showFirstPage();
        }
    }
}
