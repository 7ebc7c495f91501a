package app.reader.epub;

import app.reader.navigation.BookNavigator;
import app.reader.navigation.ShowPopupTask;
import app.reader.request.NavigationHistory;

/**
 * Moves the reader to a location, on the reader thread. The position left is recorded in the
 * navigation history (unless the jump itself comes from the history), and the page is
 * refreshed when refresh is set.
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
        presenter.getReaderView().runOnUi(new ShowPopupTask(navigator));
        navigator.pageChanged = true;
        presenter.getBookReader().gotoLocation(location);
        history.restoreState();
        if (refresh) {
            presenter.setFontChangeEnabled(true);
            presenter.refreshPage();
        }
    }
}
