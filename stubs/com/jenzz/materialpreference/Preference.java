/*
 * Stand-in for com.jenzz.materialpreference.Preference (the refused "materialpreference"
 * library): a plain android.preference.Preference; the material styling is left out.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {
    public Preference(Context context) {
        super(context);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
