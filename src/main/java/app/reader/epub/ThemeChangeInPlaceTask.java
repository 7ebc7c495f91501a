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
        // The page is drawn again where it is, by the reader on its own thread (not refreshPage: an
        // EPUB's goes to the engine's location, which saveState has emptied).
        this.themePresenter.presenter.postBackgroundTask("RefreshPageTask", () -> this.themePresenter.presenter.reloadWithPanels(true));
        if (this.holder.dialog != null && this.holder.dialog.isShowing()) {
            this.holder.dialog.dismiss();
        }
    }
}
