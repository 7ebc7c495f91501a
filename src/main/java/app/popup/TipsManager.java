/*
 * Picks and shows one tip per app start in a dialog, rotating through a fixed list. shouldShow
 * gates on a stored on/off flag and a 20-hour gap since the last display. show then reads the
 * stored next index, wraps it past the list end, saves the following index and builds the dialog.
 * The flag, index and timestamp all live in the preferences passed in, and showTip stamps the
 * display time so the next shouldShow call waits again.
 */
package app.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.features.CloudFeatureSet;
import app.book.open.DialogHost;
import app.eula.AppUtils;
import codec.NoteCodec;

import com.ixrovel.android.Tip;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Initiates the display of tips at app start.
 * <ul>
 * <li>get a list of tips to show</li>
 * <li>each app start, increment the tip number to show</li>
 * <li>at the end of the list replay at the first tip</li>
 * </ul>
 */
public class TipsManager implements PopupPrompt {

    public final SharedPreferences prefs;

    public LayoutInflater inflater;

    public List<Tip> tips;

    public final DialogHost dialogManager;

    public Context context;

    public TipsManager(DialogHost dialogManager, SharedPreferences prefs) {
        this.prefs = prefs;
        this.dialogManager = dialogManager;
        context = dialogManager.getContext();
        inflater = LayoutInflater.from(context);
    }

    /**
     * If we don't show tips at all, tips should be disabled
     * OR if we display it once everyday and already displayed it during the last 20 hours, tips should be disabled
     */
    @Override
    public boolean shouldShow() {
        // The flag defaults to true, so tips show until the user opts out; when it is false
        // nothing else is checked and false is returned.
        if (prefs.getBoolean("prefTipsShow", true)) {
            long tipsLastTime = prefs.getLong("prefTipsLastTime", 0);
            long currentTime = System.currentTimeMillis();
            // 20 * 3600 * 1000 is 72,000,000 ms, which fits in an int. With no stored time (0) the
            // check passes at once, so the first start with the flag on shows a tip.
            if (currentTime > tipsLastTime + 20 * 3600 * 1000) {
                return true;
            }
            else if (tipsLastTime > currentTime) {
                // A stored time in the future, as after the device clock is set back, is reset to
                // now, so the 20-hour wait restarts instead of blocking tips until the clock
                // catches up.
                prefs.edit().putLong("prefTipsLastTime", currentTime).apply();
            }
        }
        return false;
    }

    @Override
    public void show(GlobalPopupDismissListener callback) {
        showNextTip(callback);
    }

    public final void showTip(Tip tip, GlobalPopupDismissListener callback) {
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
        View view = inflater.inflate(R.layout.dialog_tips_panel, null);
        TextView tipsText = view.findViewById(R.id.tip);
        tipsText.setText(context.getString(tip.getContentKey(), tip.getContentParams()));

        if (tip.getDrawableId() != null) {
            tipsText.setCompoundDrawablesWithIntrinsicBounds(tip.getDrawableId(), 0, 0, 0);
        }

        CheckBox checkbox = view.findViewById(R.id.checkbox);
        // The checkbox means do not show, so it is ticked when the stored flag is false.
        checkbox.setChecked(!prefs.getBoolean("prefTipsShow", true));
        // Both buttons share this one listener, which is handed the checkbox so either press can
        // act on its state.
        TipsDontShowClickListener dontShowClickListener = new TipsDontShowClickListener(this, checkbox);

        builder.setTitle(R.string.tips);
        builder.setPositiveButton(R.string.next, dontShowClickListener);
        builder.setNegativeButton(R.string.dismiss, dontShowClickListener);

        builder.setOnDismissListener(new PopupDismissRelay(callback));

        builder.setView(view);
        AppUtils.Helpers.showBuilderOnUi(dialogManager, builder);
        // Stamped after the dialog is queued, so shouldShow returns false for the next 20 hours.
        prefs.edit().putLong("prefTipsLastTime", System.currentTimeMillis()).apply();
    }

    public final List<Tip> getTips() {
        // Built once and cached in the field; later calls reuse the same list, so the stored index
        // keeps pointing into the same order.
        if (tips == null) {
            tips = new ArrayList<>();
            for (Tip tip : Tip.values()) {
                if (tip.isDisplayToAll()) tips.add(tip);
            }

            // add bundle specific tips
            if (AppUtils.fileSystem instanceof CloudFeatureSet) {
                tips.add(Tip.LIBRARY_VIEW_MODES);
            }

            tips.add(Tip.READER_EPUB_THEMES);

            if (NoteCodec.isImportSupported() && NoteCodec.isImportEnabled()) {
                tips.add(Tip.LIBRARY_IMPORT);
            }

            tips.add(Tip.READER_TTS);
        }
        return tips;
    }

    public final void showNextTip(GlobalPopupDismissListener callback) {
        int nextTipIndex = prefs.getInt("prefTipsNext", 0);

        // Wraps past the end: with 5 tips and a stored 5, index 0 is shown and 1 is saved, so the
        // next start shows index 1.
        if (nextTipIndex >= getTips().size()) nextTipIndex = 0;
        prefs.edit().putInt("prefTipsNext", nextTipIndex + 1).apply();
        Tip tip = getTips().get(nextTipIndex);
        showTip(tip, callback);
    }
}
