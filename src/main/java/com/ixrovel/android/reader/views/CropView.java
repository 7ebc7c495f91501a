/*
 * Shows a page bitmap centred in the view, dims the area outside the crop rectangle and lets the
 * user drag handles to move its edges. Once crop is enabled and the view has a size, loadFullPage
 * runs a FullPageLoader on the presenter's background queue and passes the result to
 * CropBitmapConsumer on the main thread. setBitmap sets fullRect to the bitmap bounds and derives
 * cropRect from the presenter's ratios or the auto-crop rectangle. onDraw places the HandleType
 * constants on every pass, and onTouchEvent hit-tests them and moves edges. The percent getters
 * give cropRect back to callers as fractions of fullRect.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.eula.AppUtils;
import app.reader.epub.CropTilePresenter;
import app.reader.epub.FullPageLoader;
import app.reader.actions.CropBitmapConsumer;
import app.reader.actions.ErrorLogConsumer;
import app.ui.util.GraphicsCache;
import app.ui.util.ViewUtils2;

import com.hw.jpaper.util.PRectangle;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;


import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.concurrent.FutureTask;

/**
 * A view that draws the page crop borders and lets the user adjust the crop
 * area.
 */
public class CropView extends FrameLayout {
	public static final int NONE = 0;

	/**
	 * Cropping area parameters
	 */
	public Rect cropRect;
	/**
	 * Bounds of the current page bitmap, from (0,0) to its size; cropRect uses the same coordinate
	 * space.
	 */
	public Rect fullRect;

	/**
	 * Cropping area handle bitmaps and the page bitmap
	 */
	public Bitmap cornerBitmap, topHandleBitmap, leftHandleBitmap, croppedBitmap;

	/**
	 * Background patterns for crop rectangle segment lines
	 */
	public BitmapShader horizontalShader, verticalShader;

	/**
	 * Shared matrix instance for <code>horizontalShader</code> and
	 * <code>verticalShader</code>
	 */
	public Matrix matrix;

	/**
	 * Paint that used to draw horizontal and vertical segment lines of crop
	 * rectangle Currently used only to set shader
	 */
	public Paint linePaint;

	/**
	 * Paint to fill inactive area of the image
	 */
	public Paint dimPaint;

	/**
	 * The handler that is being dragged right now, <code>null</code> if none
	 */
	public HandleType activeHandle;

	/**
	 * The last touch position, used to move cropping rectangle
	 */
	public Point lastTouch;

	/**
	 * Temporal rectangle used for drawing operations
	 */
	public Rect drawRect;
	/**
	 * True while the crop area comes from auto crop. Any touch clears it, and it switches the
	 * handle tint from activeColor to separatorColor.
	 */
	public boolean autoCropped;
	public int activeColor;
	public int separatorColor;
	/**
	 * When true, only the top and bottom handles are drawn and hit-tested, and setBitmap applies
	 * the presenter's fixed crop ratio.
	 */
	public boolean verticalOnly;

	public CropView(Context context) {
		super(context);
		init();
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor. It decodes the handle and line bitmaps and builds the paints,
	 * shaders and rects once, so onDraw can reuse them.
	 */
	public final void init() {
		cropRect = new Rect();
		fullRect = new Rect();
		cornerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_top_left);
		topHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_top);
		leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_left);
		Bitmap bgHorizontal = BitmapFactory.decodeResource(getResources(), R.drawable.crop_line_bg_horizontal);
		Bitmap bgVertical = BitmapFactory.decodeResource(getResources(), R.drawable.crop_line_bg_vertical);
		activeColor = ContextCompat.getColor(getContext(), R.color.crop_handler_active);
		separatorColor = ViewUtils2.resolveColorAttr(getContext(), R.attr.separatorBg);

		// FrameLayout skips onDraw by default, and clearing this flag lets the crop overlay be
		// drawn.
		setWillNotDraw(false);

		dimPaint = new Paint();
		final int disabledColor = ViewUtils2.resolveColorAttr(getContext(), R.attr.disabledColor);
		// The filter multiplies each pixel by disabledColor and adds nothing, which darkens the
		// area outside the crop.
		dimPaint.setColorFilter(new android.graphics.LightingColorFilter(disabledColor, 0));

		linePaint = new Paint();

		matrix = new Matrix();
		// The horizontal pattern repeats along x and clamps on y, and the vertical one does the
		// reverse, so each tiles along the length of its line.
		horizontalShader = new BitmapShader(bgHorizontal, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		verticalShader = new BitmapShader(bgVertical, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);

		drawRect = new Rect();

		lastTouch = new Point();
	}

	/**
	 * The getters return fractions, not percents: a top edge 50 pixels into a 1000-pixel-high page
	 * gives 0.05. With an empty fullRect, as before any bitmap arrives, float division gives NaN
	 * or infinity.
	 */
	public float getTopCropPercent() {
		return ((float)(cropRect.top - fullRect.top)) / fullRect.height();
	}

	public float getBottomCropPercent() {
		return ((float)(fullRect.bottom - cropRect.bottom)) / fullRect.height();
	}

	public float getLeftCropPercent() {
		return ((float)(cropRect.left - fullRect.left)) / fullRect.width();
	}

	public float getRightCropPercent() {
		return ((float)(fullRect.right - cropRect.right)) / fullRect.width();
	}

	/**
	 * Disables the crop area and clears the page bitmap.
	 */
	public void disableCropArea() {
		// Clearing the bitmap also shows the progress bar. With cropEnabled false, later size
		// changes no longer reload the page.
		setBitmap(null);
		cropEnabled = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until setBitmap has supplied a page.
		if (croppedBitmap == null) {
			return;
		}

		// These offsets centre the bitmap: a 900-wide bitmap in a 1000-wide view gets l = 50.
		int l = (getWidth() - croppedBitmap.getWidth()) / 2;
		int t = (getHeight() - croppedBitmap.getHeight()) / 2;

		canvas.save();
		canvas.translate(l, t);

		Rect full = fullRect;
		Rect crop = cropRect;

		// Dim the page outside of the crop rectangle
		drawRect.set(full.left, full.top, full.right, crop.top);
		// Four strips around cropRect go through dimPaint, and the crop area itself is drawn plain
		// last. Source and destination rects are the same because the canvas is already translated
		// by the centring offset.
		AppUtils.Helpers.drawBitmapSafely(canvas, croppedBitmap, drawRect, drawRect, dimPaint);

		drawRect.set(full.left, crop.bottom, full.right, full.bottom);
		AppUtils.Helpers.drawBitmapSafely(canvas, croppedBitmap, drawRect, drawRect, dimPaint);

		drawRect.set(full.left, crop.top, crop.left, crop.bottom);
		AppUtils.Helpers.drawBitmapSafely(canvas, croppedBitmap, drawRect, drawRect, dimPaint);

		drawRect.set(crop.right, crop.top, full.right, crop.bottom);
		AppUtils.Helpers.drawBitmapSafely(canvas, croppedBitmap, drawRect, drawRect, dimPaint);

		drawRect.set(crop.left, crop.top, crop.right, crop.bottom);
		AppUtils.Helpers.drawBitmapSafely(canvas, croppedBitmap, drawRect, drawRect, null);
		canvas.restore();

		// Draw the crop border lines and the handles

		int absoluteLeft = l + crop.left;
		// Crop edges move from bitmap coordinates to view coordinates by adding the centring
		// offsets, because the translation was undone by restore.
		int absoluteTop = t + crop.top;
		int absouluteRight = l + crop.right;
		int absoluteBottom = t + crop.bottom;

		// Copying the canvas matrix into the shaders' local matrix anchors the line patterns to
		// the canvas transform. One matrix instance serves both shaders.
		canvas.getMatrix(matrix);
		horizontalShader.setLocalMatrix(matrix);
		linePaint.setShader(horizontalShader);

		// Border lines run across the whole view, not just across the crop rectangle.
		canvas.drawLine(0, absoluteTop, getWidth(), absoluteTop, linePaint);
		canvas.drawLine(0, absoluteBottom, getWidth(), absoluteBottom, linePaint);

		verticalShader.setLocalMatrix(matrix);
		linePaint.setShader(verticalShader);
		canvas.drawLine(absoluteLeft, 0, absoluteLeft, getHeight(), linePaint);
		canvas.drawLine(absouluteRight, 0, absouluteRight, getHeight(), linePaint);

		linePaint.setShader(null);

		int cornerWidth = cornerBitmap.getWidth();
		int cornerHeight = cornerBitmap.getHeight();

		// Handle positions are recomputed on every draw and stored in the HandleType constants,
		// which onTouchEvent later hit-tests. Right and bottom handles are shifted in by the
		// bitmap size so they sit inside the crop rectangle.
		HandleType.TOP_LEFT.set(absoluteLeft, absoluteTop);
		HandleType.TOP_RIGHT.set(absouluteRight - cornerWidth, absoluteTop);
		HandleType.BOTTOM_LEFT.set(absoluteLeft, absoluteBottom - cornerHeight);
		HandleType.BOTTOM_RIGHT.set(absouluteRight - cornerWidth, absoluteBottom - cornerHeight);

		// Vertical-only mode skips the corners here and the side handles below, leaving only TOP
		// and BOTTOM.
		if (!verticalOnly) {
			drawHandle(canvas, cornerBitmap, HandleType.TOP_LEFT);
			drawHandle(canvas, cornerBitmap, HandleType.TOP_RIGHT);
			drawHandle(canvas, cornerBitmap, HandleType.BOTTOM_LEFT);
			drawHandle(canvas, cornerBitmap, HandleType.BOTTOM_RIGHT);
		}

		// Edge handles are centred on each side by subtracting half the bitmap: edges at 100 and
		// 500 with a 40-wide handle give 280.
		int midHorisontal = ((absoluteLeft + absouluteRight) / 2) - (topHandleBitmap.getWidth() / 2);
		int midVertical = ((absoluteTop + absoluteBottom) / 2) - (leftHandleBitmap.getHeight() / 2);

		HandleType.TOP.set(midHorisontal, absoluteTop);
		HandleType.BOTTOM.set(midHorisontal, absoluteBottom - topHandleBitmap.getHeight());
		HandleType.LEFT.set(absoluteLeft, midVertical);
		HandleType.RIGHT.set(absouluteRight - leftHandleBitmap.getWidth(), midVertical);

		drawHandle(canvas, topHandleBitmap, HandleType.TOP);
		drawHandle(canvas, topHandleBitmap, HandleType.BOTTOM);
		if (!verticalOnly) {
			drawHandle(canvas, leftHandleBitmap, HandleType.LEFT);
			drawHandle(canvas, leftHandleBitmap, HandleType.RIGHT);
		}
	}

	/**
	 * Draws one handle bitmap at its stored position, mirrored by its flip bits, with bit 1
	 * flipping horizontally and bit 2 vertically. A flip scales by -1 about the left or top edge,
	 * so x or y is moved by the bitmap size to keep the image in the same box. The tint is
	 * separatorColor while auto-cropped and activeColor otherwise.
	 */
	public final void drawHandle(Canvas canvas, Bitmap bitmap, HandleType handle) {
		int separatorHandleColor = autoCropped ? separatorColor : activeColor;
		int x = handle.x, y = handle.y, flip = handle.flip;
		// GraphicsCache.matrix and fillPaint are shared objects, so the matrix is reset and the
		// paint's filter is replaced before each use.
		final Matrix matrix = GraphicsCache.matrix;
		matrix.reset();

		float fx = 1, fy = 1;
		if ((flip & 1) != 0) {
			fx = -1;
			x += bitmap.getWidth();
		}
		if ((flip & 2) != 0) {
			fy = -1;
			y += bitmap.getHeight();
		}

		Paint paint = GraphicsCache.fillPaint;
		paint.setColorFilter(new android.graphics.LightingColorFilter(separatorHandleColor, 0));

		// The translation is set first and the scale is pre-concatenated, so the flip is applied
		// to the bitmap before it is moved into place.
		matrix.setTranslate(x, y);
		matrix.preScale(fx, fy);

		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// An indeterminate progress bar is added, centred, once inflation is done, and setBitmap
		// toggles it by whether a bitmap is present.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		progressBar.setIndeterminate(true);

		addView(progressBar, params);
	}

	public CropTilePresenter cropInfo;
	public PRectangle image;
	public PRectangle autoCropRect;
	public boolean cropEnabled;
	public ProgressBar progressBar;

	/**
	 * Does nothing until crop is enabled and layout has given the view a size, so both
	 * enableCropArea and onSizeChanged call it. It clears the current bitmap and asks for a page
	 * at 90% of the view in each direction, so a 1000x800 view asks for 900x720. The FutureTask is
	 * queued on the presenter's background queue, and the result or error comes back on the main
	 * thread. The activity must be an RxAppCompatActivity or the cast throws, and bindToLifecycle
	 * ends the subscription along with the activity.
	 */
	public final void loadFullPage() {
		if (cropEnabled && getWidth() != 0 && getHeight() != 0) {
			setBitmap(null);

			int pageWidth = (int) (getWidth() * 0.9f);
			int pageHeight = (int) (getHeight() * 0.9f);
			FutureTask task = new FutureTask<>(new FullPageLoader(cropInfo, pageWidth, pageHeight));
			cropInfo.presenter.postBackgroundTask("FullPageTask", task);
			// fromFuture blocks on the task's result, which is why it subscribes on the io
			// scheduler and not on the main thread.
			io.reactivex.rxjava3.core.Observable.fromFuture((java.util.concurrent.Future<Object>) task)
					.compose(((RxAppCompatActivity) cropInfo.presenter.getActivity()).bindToLifecycle())
					.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
					.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new CropBitmapConsumer(this), ErrorLogConsumer.instance, Functions.EMPTY_ACTION);
		}

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadFullPage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so secondary pointer events match none of the
		// cases below.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		int x = (int) event.getX(), y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			autoCropped = false;
			// With no active handle, the event only picks a handle. The hit area is a quarter of
			// the crop size but never smaller than the corner bitmap: an 800-wide crop with a
			// 48-wide corner gives 200. Later moves pass the delta since lastTouch to editRect,
			// bounded by fullRect.
			if (activeHandle == null) {
				activeHandle = HandleType.getHandle(x, y, Math.max(cropRect.width() / 4, cornerBitmap.getWidth()),
						Math.max(cropRect.height() / 4, cornerBitmap.getHeight()),
						verticalOnly);
			} else {
				activeHandle.editRect(cropRect, fullRect, x - lastTouch.x, y - lastTouch.y);
			}
			// lastTouch is updated on every DOWN and MOVE, so the next delta is measured from this
			// event.
			lastTouch.set(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// UP and CANCEL release the handle, so the next touch picks a handle again.
			activeHandle = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			activeHandle = null;
			break;
		}
		// Every event is consumed, including touches that hit no handle, so the view keeps getting
		// the rest of the gesture.
		return true;
	}

	public void restoreDefault() {
		// Resets the crop to the whole page and marks it as manual.
		cropRect.set(fullRect);
		autoCropped = false;
		invalidate();
	}

	public void restrictToVerticalCrop() {
		verticalOnly = true;
	}

	/**
	 * Applies the automatic crop area when auto crop is enabled and the crop
	 * is not restricted to the vertical direction.
	 */
	public void setAutoCrop(boolean autoCropEnabled) {
		// Auto crop never applies in vertical-only mode, and it also needs both the image size and
		// the auto-crop rectangle. The rectangle's insets become fractions of the image: a left
		// inset of 30 in a 600-wide image gives 0.05.
		autoCropped = autoCropEnabled && !verticalOnly;
		if (autoCropped && image != null && autoCropRect != null) {
			setCropPercents(
					(float) autoCropRect.left / image.width,
					(float) autoCropRect.top / image.height,
					(float) (image.width - autoCropRect.right()) / image.width,
					(float) (image.height - autoCropRect.bottom()) / image.height);
		}

		invalidate();
	}

	public void setCropPercents(float left, float top, float right, float bottom) {

		// Each argument is the fraction cut from that side, so right and bottom are subtracted
		// from the far edges. Fractions of 0.1 on a 1000x800 fullRect give 100, 80, 900, 720.
		// Values are truncated to ints and not clamped, and this method does not redraw.
		cropRect.left = (int) (fullRect.left + fullRect.width() * left);
		cropRect.top = (int) (fullRect.top + fullRect.height() * top);
		cropRect.right = (int) (fullRect.right - fullRect.width() * right);
		cropRect.bottom = (int) (fullRect.bottom - fullRect.height() * bottom);
	}

	/**
	 * The previous bitmap is recycled, so once a new one is set, callers must not keep using the
	 * old one.
	 */
	public final void setBitmap(Bitmap bitmap) {
		// Check and recycle old bitmap
		if (croppedBitmap != null) {
			croppedBitmap.recycle();
		}

		// Save the new bitmap
		croppedBitmap = bitmap;

		ViewUtils2.setVisibilityFlag(progressBar, bitmap == null);

		invalidate();

		if (bitmap != null) {
			// fullRect follows the new bitmap's size, so the crop ratios below resolve against
			// this page.
			fullRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			if (verticalOnly) { // vertical-only mode: apply the fixed crop
								// area.
				RectF crop = cropInfo.cropRatio;
				setCropPercents(crop.left, crop.top, crop.right, crop.bottom);
			} else { // use automatic crop area, or the previous manual area
						// when auto crop is off.
				setAutoCrop(cropInfo.cropEnabled);
				// With auto crop off, the presenter's originalRect ratios override whatever
				// setAutoCrop left.
				if (!cropInfo.cropEnabled) {
					RectF rect = cropInfo.originalRect;
					setCropPercents(rect.left, rect.top, rect.right, rect.bottom);
				}
			}
		}
	}

	public void enableCropArea() {
		// Loading starts now if the view already has a size, and otherwise at the next
		// onSizeChanged.
		cropEnabled = true;
		loadFullPage();
	}

}
