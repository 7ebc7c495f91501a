/*
 * Click handler that forwards every click to the held overlay's close method, whatever view was
 * clicked.
 */
package app.reader.actions;

import android.view.View;

/**
 * Closes the crop overlay.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final CropOverlayView reader;

    public ActionClickListener(CropOverlayView reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        reader.close();
    }
}
