// Stand-in for the rate-me library (com.androidsx:rate-me, refused here): a plain rating dialog
// and its launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.os.Parcel;
import android.util.Log;

public class DefaultOnRatingListener implements OnRatingListener {
    public static final Creator<DefaultOnRatingListener> CREATOR = new Creator<DefaultOnRatingListener>() {
        @Override
        public DefaultOnRatingListener createFromParcel(Parcel source) {
            return new DefaultOnRatingListener();
        }

        @Override
        public DefaultOnRatingListener[] newArray(int size) {
            return new DefaultOnRatingListener[size];
        }
    };

    @Override
    public void onRating(RatingAction action, float rating) {
        Log.d("RateMe", "Rating " + rating + ": " + action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
