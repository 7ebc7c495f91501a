/*
 * Extends a WebView that shows EPUB content and adds three things. It wraps each action mode
 * started through startActionMode(Callback) so the contextual action bar is collapsed to zero
 * height while the mode is open and restored after it. It captures the whole content into a pooled
 * bitmap, and it consumes key presses while the presenter's selection popup is showing. The
 * activity must be set through setActivity before load or any action mode, since both use it.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.R;

import app.reader.render.BitmapPool;
import app.ui.util.AndroidUtils;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * The WebView displaying the EPUB content.
 *
 */
public class EpubWebView extends SafeStdWebView {

	/**
	 * On create, the wrapper collapses the action bar and returns true without calling the wrapped
	 * callback. Prepare and item clicks return false, and destroy forwards to the wrapped callback
	 * once.
	 */
	public final class ActionModeCallbackWrapper implements ActionMode.Callback {

		public final ActionMode.Callback wrapped;

		public ActionMode actionMode;

		private boolean destroyed;

		public ActionModeCallbackWrapper(ActionMode.Callback wrapped) {
			super();
			this.wrapped = wrapped;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			this.actionMode = mode;

			//set the contextual action bar height to 0
			AndroidUtils.changeContextualActionBarHeight(activity, 0);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The wrapper is marked destroyed first, so a second call, such as one triggered by
			// finish(), does nothing.
			ActionModeCallbackWrapper current = this;
			if (!current.destroyed) {
				current.destroyed = true;
				// The outer field is cleared only if it still points at this wrapper, so a newer
				// action mode's wrapper is kept.
				boolean active = EpubWebView.this.actionModeCallback == current;
				if (active) {
					EpubWebView.this.actionModeCallback = null;
				}
				current.wrapped.onDestroyActionMode(current.actionMode);
				if (current.actionMode != null) {
					current.actionMode.finish();
				}

			    FragmentActivity a = current.getOuter().activity;
			    // The saved bar height is looked up by the activity's identity hash. Without one,
			    // it falls back to the theme's actionBarSize, then to 48dp.
			    Integer savedHeight = AndroidUtils.savedActionBarHeights.get(System.identityHashCode(a));
			    if (savedHeight == null) {
			      TypedValue tv = new TypedValue();
			      if (a.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
			      {
			        savedHeight = TypedValue.complexToDimensionPixelSize(tv.data,a.getResources().getDisplayMetrics());
			      }
			      else {
			        // At a display density of 2.0, 48dp gives 96 pixels.
			        savedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, a.getResources().getDisplayMetrics());
			      }
			    }
			    AndroidUtils.changeContextualActionBarHeight(a,savedHeight);
			}
		}

		private EpubWebView getOuter() {
			return EpubWebView.this;
		}

	}

	public interface BitmapCallback {
		void onCaptured(Bitmap bitmap);
	}

	public final BitmapPool bitmapPool = new BitmapPool();

	public HighlightPresenter presenter;

	public FragmentActivity activity;

	public EpubWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Captures an image from the WebView and passes it to the callback.
	 */
	public void captureImage(BitmapCallback bitmapCallback) {
		// A null callback returns before any bitmap is taken from the pool.
		if (bitmapCallback == null) {
			return;
		}

		try {
			long t = System.currentTimeMillis();

			float scale = getScale();
			// getContentHeight is in CSS pixels and is scaled to view pixels and rounded: 1000 at
			// scale 1.5 gives 1500, so the bitmap covers the whole document, not just the visible
			// part.
			int captureHeight = (int) (getContentHeight() * scale + 0.5);
			Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

			Bitmap captureBitmap = bitmapPool.obtain(getWidth(), captureHeight, bitmapConfig);
			Canvas canvas = new Canvas(captureBitmap);
			// Drawing onto a canvas backed by the pooled bitmap renders the view into that bitmap.
			draw(canvas);

			long t2 = System.currentTimeMillis();

			String message = "=== captureImage(), getBitmap[" + captureBitmap + "]: " + (t2 - t) + "ms";
			// The pooled bitmap goes to the callback, and recycle is the way to return it to
			// bitmapPool.
			bitmapCallback.onCaptured(captureBitmap);
		} catch (Exception e) {
			// Any exception, including one thrown by the callback, is logged and not rethrown, so
			// the callback may never be reached.
			StringHelpers.logException(e, new StringBuilder("captureImage: "), "EpubWebView", e);
		}

	}

	public void captureImageAsync(BitmapCallback bitmapCallback) {
		// Calls captureImage directly, on the calling thread, before returning.
		captureImage(bitmapCallback);
	}

	public void load(CharSequence url) {
		// loadUrl is posted to the UI thread, so load can be called from any thread; the URL is
		// converted only when the posted action runs.
		activity.runOnUiThread(() -> super.loadUrl(url.toString()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup shows, every key is consumed and only getSelectionState is called, so
		// the WebView never handles it. The selection editor must be a SelectionEditorView.
		if (presenter != null && presenter.selectionEditor != null && ((SelectionEditorView) presenter.selectionEditor).isPopupShowing()) {
			this.presenter.getSelectionState();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void recycle(Bitmap bitmap) {
		bitmapPool.release(bitmap);
	}

	public void resetScale() {
		// Resets only the view's scale transform, not the WebView's zoom.
		setScaleX(1);
		setScaleY(1);
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the presenter.
	 *
	 * @param presenter
	 *            the presenter.
	 */
	public void setPresenter(HighlightPresenter presenter) {
		this.presenter = presenter;
	}

	public ActionModeCallbackWrapper actionModeCallback;

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// Each new action mode replaces the stored wrapper, and an older wrapper's destroy then
		// leaves this field alone.
		actionModeCallback = new ActionModeCallbackWrapper(callback);
		return super.startActionMode(actionModeCallback);
	}
}
