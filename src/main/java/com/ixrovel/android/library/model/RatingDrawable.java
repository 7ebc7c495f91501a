/*
 * Pairs each rating from 0 to 5 with its drawable resource, so a stored rating can be shown as an
 * image.
 */
package com.ixrovel.android.library.model;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum RatingDrawable {
    NONE(0, R.drawable.rating_none),
    RATING_1(1, R.drawable.rating_1),
    RATING_2(2, R.drawable.rating_2),
    RATING_3(3, R.drawable.rating_3),
    RATING_4(4, R.drawable.rating_4),
    RATING_5(5, R.drawable.rating_5);
    
    public int drawable;
    public int rating;

    private RatingDrawable(int rating, int drawable) {
        this.rating = rating;
        this.drawable = drawable;
    }

    public static RatingDrawable from(Integer rating) {
        int r;
        // A null rating is treated as 0; any value without a constant, such as 7 or -1, also maps
        // to NONE.
        if (rating != null) {
            r = rating.intValue();
        } else {
            r = 0;
        }
        for (RatingDrawable rd : values()) {
            if (rd.rating == r) {
                return rd;
            }
        }
        return NONE;
    }

    public static int drawableFor(Integer rating) {
        return from(rating).drawable;
    }
}
