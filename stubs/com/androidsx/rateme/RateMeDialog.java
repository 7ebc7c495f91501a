// Stand-in for the rate-me library (com.androidsx:rate-me, refused here): a plain rating dialog
// and its launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;

/** Asks for a 1-5 star rating: high ratings open the store page, low ones ask for feedback. */
public class RateMeDialog extends DialogFragment {
    private final String appPackageName;
    private final String appName;
    private final OnFeedbackListener onFeedbackListener;
    private final OnRatingListener onRatingListener;
    private final int defaultStarsSelected;

    public RateMeDialog() {
        this(null, null, 0, 0, 0, 0, false, null, null, null, false, 0, 0, 0, 0, 0, 0, 0, 0, false, null);
    }

    /**
     * This stub keeps only the package name, app name, both listeners and default star count, and
     * ignores every color, share, icon, market and button argument, while the library uses those
     * settings to style and fill its dialog.
     */
    public RateMeDialog(String appPackageName, String appName, int headerBackgroundColor, int headerTextColor,
                        int bodyBackgroundColor, int bodyTextColor, boolean showShareButton, String customShareMessage,
                        OnFeedbackListener onFeedbackListener, String marketName, boolean showOKButtonByDefault,
                        int iconResId, int dialogColor, int rateButtonBackgroundColor, int rateButtonTextColor,
                        int lineDividerColor, int defaultStarsSelected, int iconCloseColor, int iconShareColor,
                        boolean showLMButton, OnRatingListener onRatingListener) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.onFeedbackListener = onFeedbackListener;
        this.onRatingListener = onRatingListener;
        this.defaultStarsSelected = defaultStarsSelected;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(defaultStarsSelected);
        return new AlertDialog.Builder(getActivity())
                .setTitle(appName)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRated(ratingBar.getRating()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onRated(float rating) {
        if (rating >= 4f) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            notifyRating(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
        } else if (onFeedbackListener != null) {
            onFeedbackListener.onFeedback(rating);
            notifyRating(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, rating);
        } else {
            notifyRating(OnRatingListener.RatingAction.LOW_RATING, rating);
        }
    }

    private void notifyRating(OnRatingListener.RatingAction action, float rating) {
        if (onRatingListener != null) {
            onRatingListener.onRating(action, rating);
        }
    }
}
