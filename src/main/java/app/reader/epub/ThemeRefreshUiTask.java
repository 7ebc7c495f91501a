package app.reader.epub;

/**
 * After a theme was reapplied: the view takes the new background and its pages are redrawn.
 */
public final class ThemeRefreshUiTask implements Runnable {
    public final ThemeRefreshTask task;

    public ThemeRefreshUiTask(ThemeRefreshTask task) {
        this.task = task;
    }

    public final void run() {
        ThemeablePresenter owner = task.owner;
        owner.applyBackground();
        owner.presenter.getReaderView().invalidatePages(false);
    }
}
