/*
 * Builds and shows the reader's display settings popup, an arrow popup with font, orientation,
 * crop and reflow controls for EPUB or PDF books. showDisplaySettingsPopup inflates the layout and
 * wires the crop and reflow listeners on its first call only. On each call it refreshes the title,
 * the pressed states and which rows are visible, using the epub, reflow and reflowAvailable flags.
 * The font and orientation buttons forward clicks to the host's shared click listener. The inner
 * listeners dismiss the popup, then change the crop settings or the reflow mode on the presenter.
 */
package app.reader.popup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.actions.ReaderActivityHost;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.CropTilePresenter;
import app.reader.epub.ReflowChangeAction;
import app.ui.util.ViewUtils2;
import ui.popup.ArrowPopupWindow;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DisplaySettingsPopup {

	public final ReaderActivityHost readerView;
	public final Context context;
	public ArrowPopupWindow popup;
	public View popupView;
	/**
	 * The constructor overwrites this initial value with !isPdf.
	 */
	public boolean epub = true;
	/**
	 * Set from outside before showing: reflow picks which reflow button looks pressed;
	 * reflowAvailable enables the reflow button and the reflow panel.
	 */
	public boolean reflow;
	public boolean reflowAvailable;
	public SeekBar cropSeekBar;
	public boolean autoCrop;
	public ImageButton cropAutoButton;
	public ImageButton cropManualButton;
	public ImageButton reflowButton;
	public ImageButton reflowOffButton;
	public final AbstractBookReader presenter;
	public final CropTilePresenter cropSettings;

	public DisplaySettingsPopup(Context context, ReaderActivityHost readerView, AbstractBookReader presenter, boolean isPdf) {
		this.context = context;
		this.readerView = readerView;
		this.presenter = presenter;
		// presenter must be non-null here, since pageSizer is read from it.
		cropSettings = presenter.pageSizer;
		epub = !isPdf;
	}

	public final void initButton(ImageView buttonView, int color) {
		ViewUtils2.tint(buttonView, color);
		buttonView.setOnClickListener(readerView.getClickListener());
	}

	/**
	 * Searches the popup's content view, so popup must already exist.
	 */
	public View findView(int id) {
		return popup.contentView.findViewById(id);
	}

	public final void setViewVisible(int id, boolean visible) {
		View viewById = popup.contentView.findViewById(id);
		ViewUtils2.setVisible(viewById, visible);
	}

	public void showDisplaySettingsPopup(View anchor) {
		// The views and listeners in this block are made once only. The pressed state of the
		// crop buttons is therefore fixed from the first show.
		if (popup == null) {
			popup = new ArrowPopupWindow(anchor);
			popup.arrowPosition = 3;

			LayoutInflater inflater = LayoutInflater.from(context);
			popupView = inflater.inflate(R.layout.bookreader_display_settings, null);

			// The settings view is inserted at index 0, ahead of anything the popup layout already
			// holds in the panel.
			ViewGroup panel = (ViewGroup) findView(R.id.content_panel);
			panel.addView(popupView, 0);

			cropSeekBar = (SeekBar) findView(R.id.seekbar_crop);
			setViewVisible(R.id.seekbar_crop, reflow);

			cropSeekBar.setThumbOffset(-2);

			// The range is 0 to 100. The progress starts at the page sizer's crop margin when
			// presenter and pageSizer both exist, and otherwise keeps the SeekBar's default of 0.
			cropSeekBar.setMax(100);
			if (presenter != null) {
				if (presenter.pageSizer != null) {
					cropSeekBar.setProgress(presenter.pageSizer.getCropMargin());
				}
			}

			cropSeekBar.setOnSeekBarChangeListener(new MarginSeekBarListener(this));
			cropAutoButton = (ImageButton) findView(R.id.crop_auto_btn);
			cropManualButton = (ImageButton) findView(R.id.crop_manual_btn);
			cropAutoButton.setPressed(autoCrop);
			cropManualButton.setPressed(!autoCrop);
			// One listener class serves both crop buttons, each instance fixed to true or false.
			cropAutoButton.setOnClickListener(new AutoCropListener(true));
			cropManualButton.setOnClickListener(new AutoCropListener(false));

			reflowButton = (ImageButton) findView(R.id.reflow_btn);
			reflowOffButton = (ImageButton) findView(R.id.reflow_off_btn);

			reflowButton.setOnClickListener(new ReflowListener(true));
			reflowOffButton.setOnClickListener(new ReflowListener(false));
		}
		String title = context.getString(R.string.popup_display_title);

		ArrowPopupWindow alignedPopup = popup;
		TextView popupTitle = (TextView) alignedPopup.contentView.findViewById(R.id.popup_title);
		popupTitle.setText(title);
		popupTitle.setTextColor(alignedPopup.getPopupColor());

		// Pressed and enabled states are reset on every show, because reflow and reflowAvailable
		// may have changed since the last one.
		reflowButton.setPressed(reflow);
		reflowButton.setEnabled(reflowAvailable);

		reflowOffButton.setPressed(!reflow);
		reflowOffButton.setEnabled(true);

		// Example: a PDF with reflow on gives fontSettingsVisible and pdfSettingsVisible true, so
		// the font panel and the crop seekbar row show. A PDF without reflow leaves the font panel
		// invisible. An EPUB makes pdfSettingsVisible false, so the PDF font panel never shows and
		// the EPUB line does.
		boolean fontSettingsVisible = epub || reflow;
		boolean pdfSettingsVisible = !epub;
		boolean showCropSeekBar = pdfSettingsVisible && reflow;

		setViewVisible(R.id.epub_settings_line, epub);
		setViewVisible(R.id.pdf_settings_line, pdfSettingsVisible);
		setViewVisible(R.id.bottom_pdf_settings, showCropSeekBar);
		setViewVisible(R.id.seekbar_crop, reflow);
		// Both crop buttons are hidden on every show, whatever pressed state they got on the first
		// build.
		setViewVisible(R.id.crop_manual_btn, false);
		setViewVisible(R.id.crop_auto_btn, false);
		setViewVisible(R.id.bottom_pdf_settings_separator, showCropSeekBar);
		setViewVisible(R.id.reflow_panel, pdfSettingsVisible && reflowAvailable);
		ViewUtils2.setVisibleOrInvisible(popup.contentView.findViewById(R.id.font_panel), pdfSettingsVisible && fontSettingsVisible);

		// The tint color is read from the context's theme attribute on each show.
		int color = ViewUtils2.getAttrColor(context, R.attr.balloonPopupColor);
		ViewUtils2.tint(cropAutoButton, color);
		ViewUtils2.tint(cropManualButton, color);
		ViewUtils2.tint(reflowOffButton, color);
		ViewUtils2.tint(reflowButton, color);

		initButton((ImageView) findView(R.id.bookreader_smaller_font_btn_epub), color);
		initButton((ImageView) findView(R.id.bookreader_larger_font_btn_epub), color);
		initButton((ImageView) findView(R.id.bookreader_smaller_font_btn), color);
		initButton((ImageView) findView(R.id.bookreader_larger_font_btn), color);
		initButton((ImageView) findView(R.id.screen_orientation_epub), color);
		initButton((ImageView) findView(R.id.screen_orientation_pdf), color);

		popup.show();
	}

	/**
	 * Dismisses the popup first, then sets cropEnabled on the shared crop settings and calls
	 * applyCrop.
	 */
	public class AutoCropListener implements View.OnClickListener {

		public final boolean autoCrop;

		public AutoCropListener(boolean autoCrop) {
			this.autoCrop = autoCrop;
		}

		@Override
		public void onClick(View v) {
			Log.i("DisplaySettingsDialog", "setAutoCrop: " + autoCrop);
			popup.dismiss();
			cropSettings.cropEnabled = autoCrop;
			cropSettings.applyCrop();
		}

	}

	/**
	 * The popup is dismissed first in every case. Asking for the current mode does nothing beyond
	 * a log line. Turning reflow on in the Pdfium reader goes through the host's confirmation with
	 * a ReflowChangeAction. Any other change switches reflow at once.
	 */
	public class ReflowListener implements View.OnClickListener {
		public final boolean reflowOn;

		public ReflowListener(boolean reflowOn) {
			this.reflowOn = reflowOn;
		}

		@Override
		public void onClick(View v) {
			popup.dismiss();
			if (reflowOn == presenter.isReflowMode()) {
				timber.log.Timber.d("newIsReflow == isReflow", new Object[0]);
			} else if (presenter.isPdfiumReader() && reflowOn) {
				presenter.host.confirmReflow(new ReflowChangeAction(presenter, reflowOn));
			} else {
				presenter.reflow(reflowOn);
			}
		}
	}
}
