package app.reader.actions;

import android.view.View;

import com.ixrovel.android.library.view.Toolbar;

/**
 * State of the reader toolbar's buttons.
 */
public final class ToolbarButtons {

    private ToolbarButtons() {
    }

    /** Marks the toolbar button as selected or not; a button missing from the toolbar is skipped. */
    public static void setButtonState(Toolbar toolbar, int buttonId, boolean selected) {
        View button = toolbar.getActionViewById(buttonId);
        if (button != null) {
            button.setSelected(selected);
        }
    }
}
