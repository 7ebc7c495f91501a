/*
 * A plain RelativeLayout subclass that exposes the standard view constructors, so it can be
 * created in code or inflated from layout XML.
 */
package com.ixrovel.android.library.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GlobalDrawerHeader extends RelativeLayout {

	public GlobalDrawerHeader(Context context) {
		super(context);
	}

	public GlobalDrawerHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlobalDrawerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The four-argument super constructor exists only from API 21, so this overload must only be
	 * called on Lollipop or later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GlobalDrawerHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);		
	}

	public void setTabbedActivity(TabbedActivity activity) {

	}
}
