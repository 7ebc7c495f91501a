/*
 * Stretches a bitmap to the view's size by slicing its rightmost pixel column into three bands.
 * The top and bottom bands keep their own heights at the ends of the view, and a two-pixel middle
 * band is stretched over the space left between them. setBitmap computes the slices, and onDraw
 * scales each one across the full width.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.eula.AppUtils;

/**
 * A view that may grow with image interpolation alike repeat modes.
 * 
 */
public class EmptySpaceView extends AppCompatImageView {

	public Rect topRect, middleRect, bottomRect;
	public Bitmap bitmap;
	public final Rect drawRect = new Rect();

	public EmptySpaceView(Context context) {
		super(context);
	}

	public EmptySpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptySpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bitmap == null) {
			return;
		}

		int topHeight = topRect.height();
		int bottomHeight = bottomRect.height();
		// The middle band runs from topHeight to vSpace, so a view 100 pixels taller than the two
		// end bands together gives it 100 pixels.
		int vSpace = getHeight() - bottomHeight;
		int height = getHeight();

		drawRect.set(0, 0, getWidth(), topHeight);
		AppUtils.Helpers.drawBitmapSafely(canvas, bitmap, topRect, drawRect, null);

		drawRect.set(0, topHeight, getWidth(), vSpace);
		AppUtils.Helpers.drawBitmapSafely(canvas, bitmap, middleRect, drawRect, null);

		drawRect.set(0, vSpace, getWidth(), height);
		AppUtils.Helpers.drawBitmapSafely(canvas, bitmap, bottomRect, drawRect, null);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		if (bitmap != null) {
			// The slices are one pixel wide. For a 20x100 bitmap, the top spans y 0 to 49, the
			// middle 49 to 51 and the bottom 51 to 100.
			topRect = new Rect(bitmap.getWidth() - 1, 0, bitmap.getWidth(), bitmap.getHeight() / 2 - 1);
			middleRect = new Rect(bitmap.getWidth() - 1, bitmap.getHeight() / 2 - 1, bitmap.getWidth(), bitmap.getHeight() / 2 + 1);
			bottomRect = new Rect(bitmap.getWidth() - 1, bitmap.getHeight() / 2 + 1, bitmap.getWidth(), bitmap.getHeight());

			// Passing null keeps the old slices and requests no redraw; the next draw is blank.
			invalidate();
		}
	}

}
