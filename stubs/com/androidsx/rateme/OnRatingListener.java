// Stand-in for the rate-me library (com.androidsx:rate-me, refused here): a plain rating dialog
// and its launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {
    enum RatingAction {
        LOW_RATING,
        LOW_RATING_GAVE_FEEDBACK,
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        HIGH_RATING_WENT_TO_GOOGLE_PLAY
    }

    void onRating(RatingAction action, float rating);
}
