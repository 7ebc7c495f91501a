/*
 * Lets the user draw strokes with one or more pointers over an optional centred background,
 * keeping finished strokes in an off-screen cache bitmap. A size change runs layoutBackground,
 * which rebuilds the cache, paints the background and replays glyphModel into it. Touch-down
 * starts a stroke per pointer, moves extend it, and release burns it into the cache. onDraw shows
 * the cache and then the live strokes. onStop saves the cache as a PNG and onRestart reloads it,
 * with dirty telling touch handling to rebuild the canvas and paints first.
 */
package com.ixrovel.android.notes.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.SignatureCanvas;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import app.notes.model.ColorValue;
import app.notes.model.ink.glyph.Glyph;
import app.notes.model.ink.glyph.GlyphPath;
import app.notes.model.ink.glyph.GlyphPoint;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DrawingArea extends View {

	private static final int POINTS_INTERPOLATION_THRESHOLD = 4;

	public Bitmap cacheBitmap;

	public Bitmap background;

	public Canvas cacheCanvas;

	public Paint bitmapPaint;

	public Paint strokePaint;

	/**
	 * Set when the cache bitmap was replaced or dropped, so cacheCanvas and the paints no longer
	 * match it. Cleared by initStrokePaint.
	 */
	public boolean dirty;

	public File cacheDirectory;
	public File backgroundFile;

	public Glyph glyphModel;
	/**
	 * Strokes in progress keyed by pointer id. glyphs holds the same strokes as a list for onDraw.
	 */
	public Map<Integer, SignatureCanvas> activePointers;
	public List<SignatureCanvas> glyphs;

	public boolean multiTouchEnabled;

	public boolean editable;

	public boolean noteChanged;

	public int color;

	public int thickness;

	public int offsetX;

	public int offsetY;

	/**
	 * Created lazily from cacheDirectory and this object's hashCode, so setCacheDirectory must be
	 * called before the first save or load.
	 */
	public final File getBackgroundFile() {
		if (backgroundFile == null) {
			backgroundFile = new File(cacheDirectory, "bg" + hashCode() + ".png");
		}
		return backgroundFile;
	}

	public void setNoteChanged(boolean noteChanged) {
		this.noteChanged = noteChanged;
	}

	public DrawingArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			/* The following lines will only be called when the layout is visualised in the layout editor in the IDE */
			final PackageManager packageManager = BookariApplication.instance.getPackageManager();
			this.multiTouchEnabled = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		layoutBackground();
	}

	/**
	 * Order matters: the cache bitmap must exist before initStrokePaint wraps it in cacheCanvas.
	 * Both live stroke collections are reset, so strokes in progress stop being displayed.
	 */
	public final void layoutBackground() {

		initCacheBitmap();
		initStrokePaint();
		noteChanged = false;
		activePointers = new HashMap<Integer, SignatureCanvas>();
		glyphs = new ArrayList<SignatureCanvas>();

		String string = "optionalBackground: " + background;
		Bitmap optionalBackground = background;
		if (optionalBackground != null && !optionalBackground.isRecycled()) {
			// A background smaller than the view is centred. A 1080 px wide view and an 800 px
			// wide background give offsetX (1080 - 800) / 2 = 140, while a wider background is
			// drawn from 0.
			offsetX = cacheBitmap.getWidth() > background.getWidth() ? (cacheBitmap.getWidth() - background.getWidth()) / 2 : 0;
			offsetY = cacheBitmap.getHeight() > background.getHeight() ? (cacheBitmap.getHeight() - background.getHeight()) / 2 : 0;

			Drawable stripes = getResources().getDrawable(ThemeManager.isCssEnabled() ? R.drawable.stripes_dark : R.drawable.stripes_light);
			stripes.setBounds(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
			stripes.draw(cacheCanvas);
			cacheCanvas.drawBitmap(background, offsetX, offsetY, strokePaint);
		} else {
			offsetX = 0;
			offsetY = 0;
		}

		redrawCache();
	}

	public void setCacheDirectory(File cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
	}

	public final void initCacheBitmap() {
		String string = "initBackground " + cacheBitmap;
		// The previous bitmap is recycled first. A new one is made only for a positive size, and
		// dirty is set because cacheCanvas still wraps the old bitmap.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
		}
		int width = getWidth();
		int height = getHeight();

		if (width > 0 && height > 0) { // prevent values without sense to be passed to createBitmap
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheBitmap.eraseColor(ViewUtils2.resolveColorAttr(getContext(), androidx.appcompat.R.attr.background));

			dirty = true;
		}
	}

	/**
	 * Creates the cache canvas and the paints.
	 */
	public final void initStrokePaint() {
		dirty = false;

		cacheCanvas = new Canvas(cacheBitmap);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(color);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(AndroidUtils.dpToPx(getContext(), thickness));
		strokePaint.setAlpha(255);
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Reloads the PNG saved by onStop as a mutable RGB_565 bitmap so strokes can be drawn into it.
	 * While cacheBitmap is still null, a blank cache is created instead.
	 */
	public void onRestart() {
		File file = getBackgroundFile();
		if (file.exists()) {
			String imagePath = file.getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			cacheBitmap = BitmapFactory.decodeFile(imagePath, options);
			dirty = true;
		}
		if (cacheBitmap == null) {
			Log.w("DrawingArea", "onResume => background is null !!");
			initCacheBitmap();
		}
		initStrokePaint();

		redrawCache();

	}

	/**
	 * Writes the cache to the background file and recycles it. The field is cleared and dirty set
	 * in every case, so the next stroke or onRestart rebuilds the cache.
	 */
	public void onStop() {
		if (cacheBitmap != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(getBackgroundFile());
				cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				// PNG is a lossless format, the compression factor (100) is ignored
				cacheBitmap.recycle();

			} catch (FileNotFoundException e) {
				Log.e("DrawingArea", e.getMessage(), e);

			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
		}
		cacheBitmap = null;
		dirty = true;
	}

	/**
	 * Deletes the saved PNG and frees both bitmaps. The final getBackgroundFile call creates the
	 * file reference if it was never made, so the delete runs either way.
	 */
	public void onDestroy() {
		if (backgroundFile != null) {
			backgroundFile.delete();
		}

		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
			dirty = true;
		}

		if (background != null) {
			background.recycle();
			background = null;
		}

		getBackgroundFile().delete();
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (cacheBitmap != null && bitmapPaint != null) {

			/*
			 * draw the background
			 */
			canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
		}

		/*
		 * Draw the active strokes on top of the cached bitmap.
		 */
		canvas.save();
		canvas.translate(offsetX, offsetY);
		for (SignatureCanvas signatureCanvas : glyphs) {
			signatureCanvas.drawStroke(canvas, strokePaint);
		}
		canvas.restore();
	}

	public final void redrawCache() {
		cacheCanvas.save();
		cacheCanvas.translate(offsetX, offsetY);
		drawGlyphModel(getContext(), cacheCanvas, glyphModel, strokePaint);
		cacheCanvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(!editable) {
			return false;
		}

		// Extracts the index of the pointer that caused the action. With multi-touch disabled,
		// only pointer id 0 is accepted.
		int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(actionIndex);
		if (pointerId != 0 && !multiTouchEnabled) {
			return false;
		}

		boolean invalidate = false;

		// invalidate() will be called only when needed
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			noteChanged = true;
			float x = event.getX(actionIndex);
			float y = event.getY(actionIndex);

			// Each new pointer gets its own stroke in the current colour and thickness. The stroke
			// is added to glyphModel at once, so a later redrawCache reproduces it.
			SignatureCanvas path = new SignatureCanvas(getContext());
			path.color = new ColorValue(color);
			path.strokeWidth = thickness;

			activePointers.put(pointerId, path);
			glyphs.add(path);

			glyphModel.paths.add(path);

			addPosition(path, x, y);

			invalidate = true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A move event reports every pointer, so each one is matched to its stroke by id.
			// Points within 4 px of the stroke's last point on both axes are skipped.
			for (int index = 0; index < event.getPointerCount(); index++) {

				int pId = event.getPointerId(index);

				float x = event.getX(index);
				float y = event.getY(index);

				SignatureCanvas path = activePointers.get(pId);

				if (path != null) {

					/*
					 * skip points too close to the last one
					 */

					float dx = Math.abs(x - path.lastX);
					float dy = Math.abs(y - path.lastY);
					if (dx >= POINTS_INTERPOLATION_THRESHOLD || dy >= POINTS_INTERPOLATION_THRESHOLD) {
						addPosition(path, x, y);
						invalidate = true;
					}
				}
			}

			break;

		}
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {

			SignatureCanvas path = activePointers.get(pointerId);
			if (path != null) {
				// After onStop the cache is gone, so it and its canvas are rebuilt before the
				// finished stroke is drawn into it. The stroke then leaves the live collections
				// but stays in glyphModel.
				path.path.lineTo(path.lastX, path.lastY);

				if (dirty) {
					if (cacheBitmap == null) {
						initCacheBitmap();
					}
					initStrokePaint();
				}
				cacheCanvas.save();
				cacheCanvas.translate(offsetX, offsetY);
				path.drawStroke(cacheCanvas, strokePaint);
				cacheCanvas.restore();

				activePointers.remove(pointerId);

				glyphs.remove(path);
			}
			invalidate = true;

			break;
		}
		}

		if (invalidate) {
			invalidate();
		}

		return true;
	}

	public void addPosition(SignatureCanvas path, float x, float y) {
		path.addPoint(x - offsetX, y - offsetY);
	}

	public static void drawGlyphModel(Context context, Canvas canvas, Glyph glyphCompound, Paint paint) {

		// Iterates a copy of the model's paths. Each path must hold at least one point, because
		// the first is read with next() unchecked. Each GlyphPath is rebuilt as a SignatureCanvas
		// with its own colour and width and drawn with the given paint.
		List<GlyphPath> paths = glyphCompound == null ? null : new ArrayList<GlyphPath>(glyphCompound.getPaths());
		if (paths == null) {
			return;
		}
		for (GlyphPath signatureCanvas : paths) {
			Iterator<? extends GlyphPoint> iterator = signatureCanvas.getPoints().iterator();
			GlyphPoint first = iterator.next();
			SignatureCanvas sCanvas = new SignatureCanvas(context);
			sCanvas.color = new ColorValue(signatureCanvas.color.value);
			sCanvas.strokeWidth = signatureCanvas.strokeWidth;
			sCanvas.addPoint(first.x, first.y);
			while (iterator.hasNext()) {
				GlyphPoint point = iterator.next();
				sCanvas.addPoint(point.x, point.y);
			}
			sCanvas.drawStroke(canvas, paint);
		}
	}

	/**
	 * Before the first layout cacheCanvas is null, and onSizeChanged will replay the model. After
	 * that, the cache is rebuilt and repainted at once.
	 */
	public void setGlyphModel(Glyph glyph) {
		this.glyphModel = glyph;

		if (cacheCanvas != null) {
			layoutBackground();
			invalidate();
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setMultiTouchEnabled(boolean multiTouchEnabled) {
		this.multiTouchEnabled = multiTouchEnabled;
	}

	public void setBackgroundBitmap(Bitmap bg) {
		if (bg != null) {
			String info = "bg : " + bg + "[" + bg.getWidth() + ", " + bg.getHeight() + "]";
		}
		this.background = bg;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

}
