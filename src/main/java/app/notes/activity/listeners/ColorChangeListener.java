/*
 * Colour-picker callback that passes the chosen colour to the drawing-note screen's colorChanged.
 * It ignores whether the colour was the default, and cancelling does nothing.
 */
package app.notes.activity.listeners;

import app.collection.ui.ColorPickerDialog;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * Listener of the color change dialog.
 */
public class ColorChangeListener implements ColorPickerDialog.ColorSelectionListener {

    public final DrawNoteActivity activity;

    public ColorChangeListener(final DrawNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color, boolean defaultColor) {
        activity.colorChanged(color);
    }

    @Override
    public void onCancel() {
    }

}
