/*
 * Holds the state of a side panel built from a view stub: its mode, context, inflated view and
 * listener. It moves that view sideways with frame layout margins. positionView and
 * getWidthForMode read the view, so it must be set before they are called.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

public abstract class AbstractSidePanel {

	public static enum Mode {
		CLOSED, OPENED, PINNED, REDUCED
	}

	public interface Listener {
	}

	public Mode mode;
	public Context context;

	public ViewStub viewStub;
	public View view;

	public boolean dismissable;

	public Listener listener;

	public AbstractSidePanel(ViewStub viewStub) {
		this.context = viewStub.getContext();
		this.viewStub = viewStub;
	}

	public void positionView(int x) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams frameLayoutParams = ((FrameLayout.LayoutParams) params);
			// A left margin of x and a right margin of -x shift the view by x without changing its
			// width; x = 120 moves it 120 pixels right.
			frameLayoutParams.setMargins(x, 0, -x, 0);
			frameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			view.setLayoutParams(frameLayoutParams);
		} else {
			Log.w("AbstractSidePanel", "Can't position the view: invalid layout params!");
		}
		// Hide the panel once it is fully off-screen
		if (x >= view.getWidth()) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isOpen() {
		// REDUCED and CLOSED count as not open, and so does any mode while the view is still null.
		return view != null && (mode == Mode.OPENED || mode == Mode.PINNED);
	}

	public boolean isPinned() {
		return mode == Mode.PINNED;
	}

	/**
	 * CLOSED and a null mode give the full view width, and REDUCED gives the width less 48, so a
	 * 300-pixel view gives 252; OPENED and PINNED fall through to 0.
	 */
	public final int getWidthForMode(Mode mode) {
		if (mode == null) {
			return view.getWidth();
		} else {
			switch (mode) {
			case CLOSED:
				return view.getWidth();
			case REDUCED:
				return view.getWidth() - 48;
			}
		}
		return 0;
	}
}
