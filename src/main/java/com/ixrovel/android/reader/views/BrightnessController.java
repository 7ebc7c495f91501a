/*
 * Registers with the touch dispatcher as a page event handler and holds the window, the reader
 * preferences and the brightness fields. Its shown methods decline every gesture and touch event,
 * report no pinch and no forwarding, keep the state Idle and allow scrolling.
 */
package com.ixrovel.android.reader.views;

import android.view.MotionEvent;
import android.view.Window;

import app.reader.render.TouchInfo;
import app.eula.BookFileManager;

import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.ReaderPreferenceManager;

public class BrightnessController implements TouchDispatcher.PageEventHandler {

	public final ReaderPreferenceManager readerPreferences;
	public final Window window;
	
    public enum Ternary { YES, NO, MAYBE }
	
	/**
	 * Starts as MAYBE, neither YES nor NO; no method here changes it.
	 */
	public Ternary brightnessState = Ternary.MAYBE;
	public int brightness = 32;
	/** Width of the screen edge strip, in pixels, set by the touch dispatcher. */
	public int edgeSize;
	
	public BrightnessController(Window window, ReaderPreferenceManager readerPreferences) {
		this.window = window;
		this.readerPreferences = readerPreferences;
		float fontScale = BookariApplication.instance.scaleFactor;
		String bookFileName = BookFileManager.bookFileName;
	}

	@Override
	public boolean canHandleGesture(GestureDirection direction) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Reads the event's action and coordinates, then returns false, reporting the event as not
		// consumed.
		e.getAction();
		e.getX();
		e.getY();
		String bookFileName = BookFileManager.bookFileName;
		return false;
	}

	@Override
	public boolean canForward() {
		return false;
	}

	@Override
	public void newEventComing() {
	}

	@Override
	public void onDoubleTap(MotionEvent e) {
	}

	@Override
	public boolean isPinching() {
		return false;
	}

	@Override
	public TouchDispatcher.State getStateFor(TouchInfo ti) {
		// Reports Idle for any touch info, so this handler never claims a gesture state.
		return TouchDispatcher.State.Idle;
	}

	@Override
	public boolean canScroll() {
		// Returns true so scrolling stays allowed while this handler is in use.
		return true;
	}
}
