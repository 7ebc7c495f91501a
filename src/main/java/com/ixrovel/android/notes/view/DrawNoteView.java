/*
 * Records finger strokes on a child SurfaceView in two forms: an on-screen path and a list of
 * timed points. init() must run after the view has a size and contains the surface. It looks the
 * surface up, registers itself as its touch listener and sizes the backing bitmap from
 * getWidth()/getHeight(). Each touch sequence calls beginGlyphPath on down, addPosition on down
 * and on each accepted move, and endGlyphPath on release, which appends the finished GlyphPath to
 * glyphModel. redraw() then paints the view through the surface's canvas.
 */
package com.ixrovel.android.notes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import app.notes.model.ColorValue;
import app.notes.model.ink.glyph.Glyph;
import app.notes.model.ink.glyph.GlyphPath;
import app.notes.model.ink.glyph.GlyphPoint;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DrawNoteView extends LinearLayout implements View.OnTouchListener {

	private static final String LC = "DrawNoteView";

	public DrawNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int strokeWidth;
	public int strokeColor;
	public Paint strokePaint;
	public Path path;

	public SurfaceView drawingSurface;
	public float lastX;
	public float lastY;
	public Canvas canvas;
	public Bitmap bitmap;
	public Paint bitmapPaint;

	/**
	 * Locks the surface canvas and lets draw() run onDraw into it. The canvas is posted only if
	 * locking returned one, and the finally block releases it even when drawing throws.
	 */
	public final void redraw() {
		// call onDraw via the drawing surface
		Canvas c = null;
		try {
			c = drawingSurface.getHolder().lockCanvas();
			this.draw(c);
		} finally {
			if (c != null) {
				drawingSurface.getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Coordinates are truncated to int before storing. currentGlyph must be non-null, so
	 * beginGlyphPath has to run first.
	 */
	public void addPosition(float x, float y, float pressure, long time) {
		Log.i(LC, "addPosition: " + x + "; " + y);
		GlyphPoint point = new GlyphPoint((int) x, (int) y, pressure, time);
		currentGlyph.points.add(point);
	}

	public void beginGlyphPath() {
		Log.i(LC, "beginGlyphPath");
		currentGlyph = new GlyphPath();
		currentGlyph.strokeWidth = strokeWidth;
		currentGlyph.color = new ColorValue(0xFFAAAAAA);
	}

	/**
	 * Clearing currentGlyph means any addPosition before the next beginGlyphPath fails.
	 */
	public void endGlyphPath() {
		Log.i(LC, "endGlyphPath");
		glyphModel.paths.add(currentGlyph);
		currentGlyph = null;
	}

	public GlyphPath currentGlyph;
	public Glyph glyphModel;

	public DrawNoteView(Context context) {
		super(context);
	}

	public void init(){
		strokeWidth = 12;
		strokeColor = 0xFF000000;
		drawingSurface = (SurfaceView) findViewById(R.id.notebook_draw_note_drawing_area);
		drawingSurface.setOnTouchListener(this);


		// preparar Canvas Polilinea
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		path = new Path();

		glyphModel = new Glyph();

		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onDraw(Canvas canvas) {
		Log.i(LC, "OnDraw");

		strokeColor = 0xFFAAAAAA;
		canvas.drawColor(strokeColor);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, strokePaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public boolean onTouch(View v, MotionEvent event) {
		Log.i(LC, "onTouchEvent");
		Log.i(LC, "onTouch, event = " + event);
		Log.i(LC, "onTouch, event.getAction() = " + event.getAction());

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(LC, "onTouch, ACTION_DOWN");

			path.reset();
			path.moveTo(x, y);
			lastX = x;
			lastY = y;

			beginGlyphPath();
			addPosition(x, y, 1.0f, System.currentTimeMillis());

			redraw();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i(LC, "onTouch, ACTION_MOVE");
			// A move is kept only when it is at least 4 px from the last accepted point on either
			// axis. The curve then uses the old point as control and the midpoint as end: last
			// (10,10) and touch (20,14) give control (10,10) and end (15,12).
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= 4 || dy >= 4) {

				path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
				lastX = x;
				lastY = y;

				addPosition(x,y,1.0f,System.currentTimeMillis());
			}

			redraw();
			break;
		case MotionEvent.ACTION_UP:
			Log.i(LC, "onTouch, ACTION_UP");

			// Closes the curve at the last accepted point and burns it into the bitmap through
			// canvas, so onDraw keeps showing it. It then clears path for the next stroke.
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, strokePaint);
			path.reset();

			endGlyphPath();

			redraw();
			break;
		}
		return true;
	}
 public void init(Activity mHostActivity) {

     prepareLayout();
	}

	public final void prepareLayout() {
        
	}
}
