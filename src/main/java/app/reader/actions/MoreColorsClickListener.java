package app.reader.actions;

import android.view.View;

/**
 * The "more" button of the highlight panel opens the colour picker, which offers every colour,
 * including those hidden for lack of room.
 */
public final class MoreColorsClickListener implements View.OnClickListener {
    public final HighlightPanel panel;

    public MoreColorsClickListener(HighlightPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.colorPickerButton != null) {
            this.panel.colorPickerButton.performClick();
        }
    }
}
