/*
 * Lets the reader choose a screen orientation and applies it. The choice is kept as an index in
 * the "readerOrientation" string preference. showOrientationDialog reads that index to check the
 * current entry and passes changes to OrientationChangeListener. applyOrientation reads the index
 * again and maps it through orientations to the Android constant handed to the host.
 */
package app.reader.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.reader.actions.ReaderActivityHost;
import app.ui.util.ScreenOrientations;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class OrientationController {
    /**
     * Indexed by the value of the "readerOrientation" preference.
     */
    public final int[] orientations = {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    };

    public final Context context;
    public final DialogHost dialogManager;
    public final ReaderActivityHost readerView;
    public final SharedPreferences preferences;

    public OrientationController(Context context, DialogHost dialogManager, ReaderActivityHost readerView, SharedPreferences defaultPreferences) {
        SparseArray<Integer> orientationValues = ScreenOrientations.values;
        this.context = context;
        this.dialogManager = dialogManager;
        this.readerView = readerView;
        this.preferences = defaultPreferences;
    }

    /** The display settings' orientation button: the choices, the stored one checked; a new choice is stored and applied. */
    public void showOrientationDialog() {
        // A missing preference counts as "0", unspecified; a stored value that is not an integer
        // makes parseInt throw NumberFormatException.
        int current = Integer.parseInt(preferences.getString("readerOrientation", "0"));
        // The listener gets the index that was current when the dialog opened. OK has no listener
        // of its own and only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.reader_orientation_title)
                .setSingleChoiceItems(R.array.reader_orientation_choices, current, new OrientationChangeListener(this, current))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        AppUtils.Helpers.showDialogOnUi(dialogManager, dialog, false);
    }

    public void applyOrientation() {
        // The index must be 0 to 2: for example, a stored "2" gives
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE, and any larger number throws
        // ArrayIndexOutOfBoundsException.
        int orientationValue = Integer.parseInt(preferences.getString("readerOrientation", "0"));
        readerView.setScreenOrientation(orientations[orientationValue]);
    }
}
