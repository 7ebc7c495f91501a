package com.ixrovel.android.views.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.util.ViewUtils;

import com.lapism.searchview.SearchView;

/**
 * Search view that ignores taps on its back icon and always draws a transparent background with no
 * shadow.
 */
public class MSearchView extends SearchView {

	public MSearchView(Context context) {
		super(context);
		// Removing the listener from the back icon, together with the check in onClick, keeps taps on
		// it out of the superclass handler.
		backImageView.setOnClickListener(null);
		setShadow(false);
	}

	@Override
	public void onClick(View v) {
		if(v != this.backImageView) {
			super.onClick(v);
		}
	}

	@Override
	public void setBackgroundColor(@ColorInt int color) {
		// The requested color is always discarded, so every caller, including the superclass, gets
		// a transparent background.
		super.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
	}

	public MSearchView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		backImageView.setOnClickListener(null);
		setShadow(false);
		// Icons take the theme's subtitleColor attribute, resolved against this context.
		setIconColor(ViewUtils.resolveColorAttr(context, com.ixrovel.assimil.zh_cn.fr.chinois.R.attr.subtitleColor));
	}

	public MSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		backImageView.setOnClickListener(null);
		setShadow(false);
		setIconColor(ViewUtils.resolveColorAttr(context, com.ixrovel.assimil.zh_cn.fr.chinois.R.attr.subtitleColor));
	}

	public MSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		backImageView.setOnClickListener(null);
		setShadow(false);
	}
}
