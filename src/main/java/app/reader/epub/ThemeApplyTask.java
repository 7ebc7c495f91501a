/*
 * Applies a given theme to a themeable presenter on whichever thread runs this task.
 */
package app.reader.epub;

import com.ixrovel.utils.ThemeBuilder;

public class ThemeApplyTask implements Runnable {
    public final ThemeablePresenter owner;
    public final ThemeBuilder css;

    public ThemeApplyTask(final ThemeablePresenter owner, final ThemeBuilder css) {
        this.owner = owner;
        this.css = css;
    }

    @Override
    public void run() {
        owner.applyTheme(css);
    }
}
