// Stand-in for the rate-me library (com.androidsx:rate-me, refused here): a plain rating dialog
// and its launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnFeedbackListener extends Parcelable {
    void onFeedback(float rating);
}
