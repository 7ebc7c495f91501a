package app.reader.epub;

import app.reader.navigation.BookNavigator;
import app.reader.request.NavigationHistory;

/**
 * Moves the reader to a location, on the reader thread, the way each engine's presenter goes to a
 * link target (the EPUB engine's own gotoLocation only checks the location; its web view moves).
 * The position left is recorded in the navigation history (unless the jump itself comes from the
 * history); refresh hides the panels.
 */
public final class PanelVisibilityTask implements Runnable {
    public final AbstractBookReader presenter;
    public final String location;
    public final boolean refresh;

    public PanelVisibilityTask(AbstractBookReader presenter, String location, boolean refresh) {
        this.presenter = presenter;
        this.location = location;
        this.refresh = refresh;
    }

    public final void run() {
        BookNavigator navigator = presenter.pageController;
        NavigationHistory history = navigator.navigationHistory;
        history.saveState();
        presenter.gotoLinkTarget(location, refresh);
        history.restoreState();
    }
}
