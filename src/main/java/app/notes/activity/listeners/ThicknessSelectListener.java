/*
 * Click listener for one entry of the pen-size popup, bound to that popup item and to its stroke
 * thickness.
 */
package app.notes.activity.listeners;

import android.view.View;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

import ui.popup.ActionItem;

/**
 * A simple implementation of View.OnClickListener.
 */
public final class ThicknessSelectListener implements View.OnClickListener {
    public final ActionItem tool;
    public final DrawNoteActivity activity;
    public final int thickness;

    public ThicknessSelectListener(DrawNoteActivity activity, ActionItem tool, int thickness) {
        this.activity = activity;
        this.tool = tool;
        this.thickness = thickness;
    }


    @Override
    public final void onClick(View view) {
        // The item is marked selected before the popup is dismissed. The thickness is then applied
        // to the drawing view and also kept on the activity, so the current pen size can be read
        // from there.
        activity.penSizePopup.selectItem(tool);
        activity.penSizePopup.dismiss();
        activity.drawingArea.setThickness(thickness);
        activity.strokeThickness = thickness;
    }
}
