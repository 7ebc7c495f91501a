/*
 * Lets the reader pick how pages fit the screen (both axes, horizontal or vertical) from a balloon
 * popup opened from a toolbar button. The choice lives in fit: loadFit fills it from the
 * "readerFit" preference, onFitClicked builds a three-item menu that marks it, and applyFit pushes
 * its FitMode into the open book's display options and to an optional listener.
 * updateToolbarButton mirrors the choice on the toolbar icon and shows or hides that button
 * according to visible.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import app.reader.epub.AbstractBookReader;
import app.reader.core.ui.views.FitItemListener;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.displayoptions.FitMode;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

public class FitPopup {

    public final Toolbar toolbar;
    public final SharedPreferences preferences;
    public final Context context;
    public AbstractBookReader bookReaderPresenter;
    public BalloonPopupMenu popupMenu;

    public FitPopup(Context context, SharedPreferences preferences, Toolbar toolbar) {
        this.context = context;
        this.preferences = preferences;
        this.toolbar = toolbar;
        // Both holds until loadFit runs.
        fit = Fit.Both;
    }

    public final ActionItem createFitItem(Fit mode, BalloonPopupMenu popupMenu) {

        final String title = context.getString(mode.title);
        Drawable icon = AppCompatResources.getDrawable(context, mode.drawable);

        // The boolean argument is true only for the item matching the current fit, so exactly one
        // of the three items is marked.
        return new ActionItem(title, icon, mode == fit, new FitItemListener(this, mode, popupMenu));

    }

    public Fit fit;

    /**
     * Both targets are optional: with no presenter only the listener hears of the change, and with
     * neither the call does nothing.
     */
    public final void applyFit() {
        if (bookReaderPresenter != null) {
            bookReaderPresenter.getBookReader().displayOptions.fitMode = fit.mode;
        }
        if (fitListener != null) {
            fitListener.onFitChanged(fit.mode);
        }
    }

    public final void loadFit() {
        // Any exception, such as a stored name that is no Fit constant, falls back to Both; e.g.
        // "Vertical" gives Vertical, "Diagonal" gives Both.
        try {
            fit = Fit.valueOf(preferences.getString("readerFit", Fit.Both.name()));
        } catch (Exception ex) {
            fit = Fit.Both;
        }
    }

    public FitChangeListener fitListener;
    public boolean visible;

    public final void updateToolbarButton() {
        View toolbarButtonView = toolbar.findViewById(R.id.toolbar_fit);
        // The icon is only swapped while the button is shown; a hidden button keeps its previous
        // drawable.
        if (visible) {
            toolbar.setButtonDrawable(R.id.toolbar_fit, fit.drawable);
        }
        ViewUtils2.setVisibilityFlag(toolbarButtonView, visible);
    }

    public void onFitClicked(View view) {
        // A new menu is built on every click and kept in popupMenu, and that same instance goes to
        // each item's listener.
        popupMenu = new BalloonPopupMenu(view);
        ActionItem both = createFitItem(Fit.Both, popupMenu),
                v = createFitItem(Fit.Horizontal, popupMenu),
                h = createFitItem(Fit.Vertical, popupMenu);
        popupMenu.addItemsArray(both, v, h);

        popupMenu.hideTitle();
        popupMenu.show();
    }


    public enum Fit {
        Both(R.string.fit_both, R.drawable.toolbar_scroll_default, FitMode.FIT_BOTH),
        Horizontal(R.string.fit_horizontal, R.drawable.toolbar_scroll_v, FitMode.FIT_HORIZONTAL),
        Vertical(R.string.fit_vertical, R.drawable.toolbar_scroll_h, FitMode.FIT_VERTICAL);

        public final int title;
        public final int drawable;
        public final FitMode mode;

        Fit(int title, int drawable, FitMode mode) {
            this.title = title;
            this.drawable = drawable;
            this.mode = mode;
        }
    }

    public interface FitChangeListener {
        void onFitChanged(FitMode newValue);
    }
}
