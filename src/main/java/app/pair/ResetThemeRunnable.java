/*
 * Removes the activity's current CSS theme from the saved theme set, sets the current theme back
 * to the default one and closes the editor.
 */
package app.pair;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.android.library.util.CssPreferenceManager;

import java.util.Set;

public final class ResetThemeRunnable implements Runnable {

    public final EditCssActivity activity;

    public ResetThemeRunnable(EditCssActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CssPreferenceManager cssPreferenceManager = activity.cssPreferenceManager;
        String cssName = activity.getCssName();
        Set<String> themes = cssPreferenceManager.getThemes();
        // The set is changed and then saved back as a whole. If the name is not in the set, the
        // saved set stays the same.
        themes.remove(cssName);
        cssPreferenceManager.saveThemes(themes);
        activity.cssPreferenceManager.setCurrentCssName(CssPreferenceManager.THEME.DEFAULT.value);
        activity.finish();
    }
}
