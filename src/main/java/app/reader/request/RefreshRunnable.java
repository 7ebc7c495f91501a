/*
 * Runnable that, when run, hands its NavigationHistory to that history's own readerView.
 */
package app.reader.request;

public final class RefreshRunnable implements Runnable {
    public final NavigationHistory owner;

    public RefreshRunnable(NavigationHistory owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.readerView.setNavigationHistory(owner);
    }
}
