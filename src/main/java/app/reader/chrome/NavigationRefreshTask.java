/*
 * Runnable that, when run, makes the owner's navigation menu visible through its
 * ReaderMenuController.
 */
package app.reader.chrome;

public final class NavigationRefreshTask implements Runnable {
    public final ReaderChromeBase owner;

    public NavigationRefreshTask(ReaderChromeBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.navigationState.showMenu();
    }
}
