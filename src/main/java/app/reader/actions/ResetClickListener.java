/*
 * Order matters: cropping is switched off and the new ratio stored before the pending action runs,
 * so the action sees the final crop, and the overlay closes last.
 */
package app.reader.actions;

import android.view.View;

import app.io.Constants;
import app.reader.epub.CropTilePresenter;

/**
 * Applies the crop selection to the tile presenter, runs the pending action and closes the crop overlay.
 */
public final class ResetClickListener implements View.OnClickListener {

    public final CropOverlayView reader;

    public ResetClickListener(CropOverlayView reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        CropOverlayView overlay = reader;
        CropTilePresenter tilePresenter = overlay.presenter;
        tilePresenter.cropEnabled = false;
        float left = overlay.cropView.getLeftCropPercent();
        float top = overlay.cropView.getTopCropPercent();
        float right = overlay.cropView.getRightCropPercent();
        float bottom = overlay.cropView.getBottomCropPercent();
        // The percentages are taken from the crop view in left, top, right, bottom order.
        tilePresenter.cropRatio.set(left, top, right, bottom);
        Runnable okAction = overlay.okAction;
        int defaultValue = Constants.DEFAULT_VALUE;
        // A null okAction is skipped, and the overlay still closes.
        if (okAction != null) {
            okAction.run();
        }
        overlay.close();
    }
}
