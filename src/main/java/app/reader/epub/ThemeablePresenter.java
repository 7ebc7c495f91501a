/*
 * Holds day and night themes for a book presenter and applies theme changes. applyTheme posts a
 * start task to the UI, then either changes the theme in place or reloads the book. All three
 * tasks share one ThemeDialogHolder, so they reach the same dialog. Subclasses supply the default
 * theme and decide when a theme fits the open reader without a reload.
 */
package app.reader.epub;

import android.app.Dialog;
import android.content.Context;

import app.ui.util.ThemeManager;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.RenderMode;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.utils.ThemeBuilder;

public abstract class ThemeablePresenter extends PresenterDelegate {
    public final Context context;
    public ThemeBuilder dayTheme;
    public ThemeBuilder nightTheme;
    public boolean ready;
    public boolean fontLoaded;
    public boolean pendingUpdate;
    public String fontName;
    public int cachedFontSize;
    public static boolean nightModeOn;

    public ThemeablePresenter(AbstractBookReader abstractBookReader, Context context2) {
        super(abstractBookReader);
        // Only the day theme gets a vertical margin of 20; the night theme keeps the default.
        ThemeBuilder createDefaultTheme = createDefaultTheme();
        createDefaultTheme.marginVertical = 20;
        this.dayTheme = createDefaultTheme;
        this.nightTheme = createDefaultTheme();
        // -1 marks the font size as not yet read.
        this.cachedFontSize = -1;
        this.context = context2;
    }

    public abstract ThemeBuilder createDefaultTheme();

    public final void applyTheme(final ThemeBuilder themeBuilder) {
        final ThemeDialogHolder themeDialogHolder = new ThemeDialogHolder();
        ThemeChangeStartTask startTask = new ThemeChangeStartTask(this, themeDialogHolder);
        presenter.host.runOnUi(startTask);
        // Reflow mode or a compatible theme keeps the open reader and saves state first. Otherwise
        // state is saved, the reader is closed and the same book is reopened.
        if (presenter.isReflowMode() || isCompatible(getBookReader(), themeBuilder)) {
            presenter.saveState(false);
            ThemeChangeInPlaceTask inPlaceTask = new ThemeChangeInPlaceTask(this, themeDialogHolder);
            presenter.host.runOnUi(inPlaceTask);
            return;
        }
        ThemeReloadTask reloadTask = new ThemeReloadTask(this, themeDialogHolder);
        presenter.host.runOnUi(reloadTask);
        AbstractBookReader abstractBookReader = presenter;
        abstractBookReader.saveStateIfNeededFromAsync();
        abstractBookReader.closeReader();
        abstractBookReader.openBook(abstractBookReader.bookInfos, true, null, null);
    }

    public abstract boolean isCompatible(BookReader bookReader, ThemeBuilder themeBuilder);

    public int getBackgroundColor() {
        Integer color = currentTheme().getColor();
        // A theme without a color yields -1.
        return color == null ? -1 : color;
    }

    public ThemeBuilder currentTheme() {
        // Reflowable books choose the day theme when reflowActive is set and the night theme
        // otherwise; other books build a theme from CSS preferences on each call.
        return presenter.reflowable ? presenter.reflowActive ? dayTheme : nightTheme : CssPreferenceManager.getInstance().buildTheme(this);
    }

    public int getFontSize() {
        // Read once from the day theme's left padding; with no day theme, 20 is returned without
        // caching.
        if (cachedFontSize == -1) {
            if (dayTheme == null) {
                return 20;
            }
            cachedFontSize = dayTheme.getPaddingLeft();
        }
        return cachedFontSize;
    }

    public RenderMode getRenderMode() {
        // E-ink mode always uses DAY_MONO, ignoring night mode.
        return ThemeManager.isEinkMode() ? RenderMode.DAY_MONO : RenderMode.get(isNightMode(), false);
    }

    public ThemeStyle createStyle() {
        return new ThemeStyle(getBackgroundColor(), currentTheme().getPaddingLeft(), currentTheme().marginVertical);
    }

    public boolean isNightMode() {
        return CssPreferenceManager.getInstance().isNightMode();
    }

    public void applyBackground() {
        presenter.host.onNightModeChanged();
        presenter.host.setBackgroundColor(getBackgroundColor());
    }

    /**
     * Passed to the start, in-place and reload tasks of one applyTheme call so they share the
     * dialog.
     */
    public static class ThemeDialogHolder {
        public Dialog dialog;

        private ThemeDialogHolder() {
        }
    }

    public static class ThemeStyle {
        public final int backgroundColor;
        /** Horizontal offset of the page content (the theme's left padding). */
        public final int x;
        /** Vertical offset of the page content. */
        public final int y;

        private ThemeStyle(int i, int i2, int i3) {
            this.backgroundColor = i;
            this.x = i2;
            this.y = i3;
        }
    }
}
