package app.reader.epub;

/**
 * The new theme applies to the open pages: the background changes, the page is drawn again and
 * the progress dialog goes.
 */
public final class ThemeChangeInPlaceTask implements Runnable {
    public final ThemeablePresenter themePresenter;
    public final ThemeablePresenter.ThemeDialogHolder holder;

    public ThemeChangeInPlaceTask(ThemeablePresenter themePresenter, ThemeablePresenter.ThemeDialogHolder holder) {
        this.themePresenter = themePresenter;
        this.holder = holder;
    }

    @Override
    public void run() {
        this.themePresenter.applyBackground();
        // The page is drawn again by the reader, on its own thread.
        this.themePresenter.presenter.postBackgroundTask("RefreshPageTask", this.themePresenter.presenter::refreshPage);
        if (this.holder.dialog != null && this.holder.dialog.isShowing()) {
            this.holder.dialog.dismiss();
        }
    }
}
