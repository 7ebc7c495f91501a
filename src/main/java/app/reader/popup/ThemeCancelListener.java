/*
 * When the CSS theme dialog is cancelled, this checks the presenter's fontLoaded flag. If it is
 * set, a theme is built from the CSS preferences and applied through a background ApplyCssTask.
 */
package app.reader.popup;

import android.content.DialogInterface;

import app.reader.epub.ThemeApplyTask;

import com.ixrovel.android.library.util.CssPreferenceManager;

public final class ThemeCancelListener implements DialogInterface.OnCancelListener {
    public final CssSelectionDialog owner;
    public final CssPreferenceManager cssPrefs;

    public ThemeCancelListener(CssSelectionDialog owner, CssPreferenceManager cssPrefs) {
        this.owner = owner;
        this.cssPrefs = cssPrefs;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        var controller = owner;
        CssPreferenceManager manager = cssPrefs;
        var themePresenter = controller.presenter;
        boolean fontLoaded = themePresenter.fontLoaded;
        // The flag is cleared before it is checked, so a second cancel posts nothing until
        // fontLoaded is set again.
        themePresenter.fontLoaded = false;
        if (fontLoaded) {
            var theme = manager.buildTheme(themePresenter);
            var task = new ThemeApplyTask(themePresenter, theme);
            themePresenter.presenter.postBackgroundTask("ApplyCssTask", task);
        }
    }
}
