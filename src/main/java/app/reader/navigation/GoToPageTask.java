/*
 * Moves the reader to a page, saving navigation history before the move so the saved state is the
 * position being left, then refreshes listeners and the page.
 */
package app.reader.navigation;

public class GoToPageTask implements Runnable {
    public final BookNavigator navigator;
    public final int pageNumber;

    public GoToPageTask(final BookNavigator navigator, final int pageNumber) {
        this.navigator = navigator;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run() {
        navigator.navigationHistory.saveState();
        ShowPopupTask showPopupTask = new ShowPopupTask(navigator);
        navigator.presenter.getReaderView().runOnUi(showPopupTask);
        navigator.pageChanged = true;
        navigator.bookReader.gotoPage(pageNumber);
        // Font changes are enabled and the page refreshed only after the move.
        navigator.presenter.setFontChangeEnabled(true);
        navigator.presenter.refreshPage();
    }
}
