package app.reader.epub;

/**
 * The new theme needs the book to be opened again: the background changes now and the progress
 * dialog goes while the book reopens.
 */
public final class ThemeReloadTask implements Runnable {
    public final ThemeablePresenter themePresenter;
    public final ThemeablePresenter.ThemeDialogHolder holder;

    public ThemeReloadTask(ThemeablePresenter themePresenter, ThemeablePresenter.ThemeDialogHolder holder) {
        this.themePresenter = themePresenter;
        this.holder = holder;
    }

    @Override
    public void run() {
        this.themePresenter.applyBackground();
        if (this.holder.dialog != null && this.holder.dialog.isShowing()) {
            this.holder.dialog.dismiss();
        }
    }
}
