/*
 * A settings category header whose title is shown in capitals. The capitals are applied every time
 * its view is bound; all constructors simply delegate.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;


import com.jenzz.materialpreference.PreferenceCategory;

public class MnoPreferenceCategory extends PreferenceCategory {
    public MnoPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MnoPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MnoPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MnoPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(android.R.id.title)).setAllCaps(true);
    }
}
