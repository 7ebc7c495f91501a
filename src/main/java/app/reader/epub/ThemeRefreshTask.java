/*
 * Reapplies the current theme with night mode as its color inversion, then posts a UI refresh.
 */
package app.reader.epub;

public class ThemeRefreshTask implements Runnable {
    public final ThemeablePresenter owner;

    public ThemeRefreshTask(final ThemeablePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.presenter.ensureCurrentPageAsync();
        // Set before applying so the applied theme follows the night-mode setting.
        owner.currentTheme().invertColor = owner.isNightMode();
        owner.applyTheme(owner.currentTheme());
        PresenterDelegate presenterDelegate = owner;
        ThemeRefreshUiTask refreshUiTask = new ThemeRefreshUiTask(this);
        presenterDelegate.presenter.host.runOnUi(refreshUiTask);
    }
}
