package app.notes.activity.listeners;

import android.view.View;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

import ui.popup.f_2;

/**
 * A simple implementation of View.OnClickListener.
 */
public final class ThicknessSelectListener implements View.OnClickListener {
    public final f_2 tool;
    public final DrawNoteActivity activity;
    public final int thickness;

    public ThicknessSelectListener(DrawNoteActivity activity, f_2 tool, int thickness) {
        this.activity = activity;
        this.tool = tool;
        this.thickness = thickness;
    }


    /**
     * Updates the toolbar first, then applies the thickness to the drawing view and keeps the same
     * value in currentThickness so the two agree.
     */
    @Override
    public final void onClick(View view) {
        activity.thicknessToolbar.r(tool);
        activity.thicknessToolbar.a();
        activity.drawingView.setThickness(thickness);
        activity.currentThickness = thickness;
    }
}
