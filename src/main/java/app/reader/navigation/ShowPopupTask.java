/*
 * Posts the listener refresh to the UI thread, then shows the reader popup directly on the thread
 * that runs this task.
 */
package app.reader.navigation;

public final class ShowPopupTask implements Runnable {
    public final BookNavigator navigator;

    public final void run() {
        RefreshListenersTask handlerClass = new RefreshListenersTask(this.navigator);
        this.navigator.presenter.getReaderView().runOnUi(handlerClass);
        this.navigator.presenter.getReaderView().showPopup();
    }

    public ShowPopupTask(BookNavigator bookNavigator) {
        this.navigator = bookNavigator;
    }
}
