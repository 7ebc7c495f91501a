package app.reader.core.ui.views;

import android.view.View;

import com.ixrovel.android.reader.views.FitPopup;

import ui.popup.BalloonPopupMenu;

/**
 * An item of the fit menu: stores the chosen fit (preference "readerFit"), applies it to the
 * reader, refreshes the toolbar button and closes the menu.
 */
public final class FitItemListener implements View.OnClickListener {
    public final FitPopup fitPopup;
    public final FitPopup.Fit fit;
    public final BalloonPopupMenu popupMenu;

    public FitItemListener(FitPopup fitPopup, FitPopup.Fit fit, BalloonPopupMenu popupMenu) {
        this.fitPopup = fitPopup;
        this.fit = fit;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View view) {
        FitPopup popup = this.fitPopup;
        popup.fit = this.fit;
        popup.preferences.edit().putString("readerFit", this.fit.name()).apply();
        popup.applyFit();
        popup.updateToolbarButton();
        this.popupMenu.dismiss();
    }
}
