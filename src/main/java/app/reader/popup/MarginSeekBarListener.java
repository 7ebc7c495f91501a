/*
 * Seek bar listener for the display settings popup. Progress during a drag is only logged, and the
 * margin is applied when the thumb is released, with progress read as a percentage. For reflowed
 * documents, the margin goes to a background ApplyMarginTask unless a page is loading. For
 * documents that are neither reflowed nor EPUB, it sets a uniform crop on all four sides and
 * applies it.
 */
package app.reader.popup;

import android.util.Log;
import android.widget.SeekBar;

import app.reader.epub.ApplyMarginTask;
import app.reader.epub.CropTilePresenter;

public class MarginSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final DisplaySettingsPopup owner;

    public MarginSeekBarListener(final DisplaySettingsPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("DisplaySettingsDialog", "Change progress to " + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A progress of 0 is raised to 1, so the margin is never zero. For example, progress 5
        // gives a margin of 0.05.
        float progress = seekBar.getProgress();
        if (progress == 0.0F) {
            progress = 1.0F;
        }
        DisplaySettingsPopup dialog = this.owner;
        float margin = progress * 0.01F;
        Log.i("DisplaySettingsDialog", "setCropPercent: " + margin);
        if (dialog.reflow || dialog.epub) {
            if (dialog.reflow) {
                CropTilePresenter cropPresenter = dialog.cropSettings;
                // While the page controller is loading, the release is ignored and no task is
                // posted.
                if (!cropPresenter.presenter.pageController.loading) {
                    // Turns the fraction back into a percentage for the CSS margin: a margin of
                    // 0.05 gives a cssMargin of about 5.
                    float cssMargin = 100.0F * margin;
                    String str = "//////////////setCSSMargin   " + cssMargin;
                    Object[] args = new Object[0];
                    timber.log.Timber.Tree logger = timber.log.Timber.asTree();
                    logger.d(str, args);
                    logger.d("//////////////globalMargin   " + margin);
                    if (cssMargin > 0.0F) {
                        cropPresenter.presenter.postBackgroundTask("ReflowPdfMarginsTask", new ApplyMarginTask(cropPresenter, cssMargin));
                    }
                }
            }
        } else {
            // The same fraction is used on every edge: progress 10 sets 0.1 for left, top, right
            // and bottom before applyCrop.
            dialog.cropSettings.originalRect.set(margin, margin, margin, margin);
            dialog.cropSettings.applyCrop();
        }
    }
}
