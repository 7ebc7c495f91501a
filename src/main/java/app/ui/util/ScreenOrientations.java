package app.ui.util;

import android.content.pm.ActivityInfo;
import android.util.SparseArray;

/**
 * The screen orientations of the reader's "readerOrientation" setting, by setting value.
 */
public final class ScreenOrientations {
    public static final SparseArray<Integer> values = new SparseArray<>();

    static {
        values.put(0, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        values.put(1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        values.put(2, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private ScreenOrientations() {
    }
}
