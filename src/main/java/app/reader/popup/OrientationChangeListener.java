/*
 * Single-choice listener for the reader orientation. When the chosen index differs from the last
 * one, it saves the index as a string under readerOrientation, asks the controller to apply it,
 * and remembers it as the new last choice.
 */
package app.reader.popup;

import android.content.DialogInterface;

public final class OrientationChangeListener implements DialogInterface.OnClickListener {
    public final OrientationController owner;
    public int orientation;

    public OrientationChangeListener(OrientationController owner, int orientation) {
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        var controller = owner;
        int oldValue = orientation;
        // Picking the entry that is already current does nothing, so applyOrientation is not run
        // again. Index 2, for example, is stored as "2".
        if (which != oldValue) {
            controller.preferences.edit().putString("readerOrientation", Integer.toString(which)).apply();
            controller.applyOrientation();
            orientation = which;
        }
    }
}
