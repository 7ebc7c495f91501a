/*
 * An arrow popup shown over a highlight or text selection, offering style, color, note, delete,
 * copy and other actions. The constructor inflates the option rows and tints their icons. The
 * highlight field must be set before applyStyle, applyColor or the update methods run, since each
 * reads it without a null check; the apply methods change the highlight, post a refresh task and
 * resync the buttons. colorsByStyle maps a style id to the palette shown in the colors row. On
 * dismissal, notifyDismissed commits the edited highlight unless the shared
 * HighlightEditorStrategy requested a cancel: a plain selection is cleared, while any other style
 * is saved in the background and its pages are redrawn.
 */
package app.reader.popup;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.HighlightRefreshTask;
import app.reader.epub.HighlightSaveTask;
import app.reader.epub.HighlightEditorStrategy;
import app.ui.util.ViewUtils2;
import ui.popup.ArrowPopupWindow;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class HighlightPopup extends ArrowPopupWindow {

	public final AnnotationController annotationPresenter;
	public final HighlightPresenter highlightPresenter;
	/**
	 * The anchor view's context, used to resolve palette color resources; the inflater uses the
	 * inherited context2.
	 */
	public final Context context3;
	public final boolean showStyleButtons;
	public final boolean showColors;
	public final ViewGroup topLine;
	public final ViewGroup colorsLine;
	public final ViewGroup bottomLine;
	public ImageButton underlineButton;
	public ImageButton strikethroughButton;
	public ImageButton highlightButton;
	public ImageButton sideMarkButton;
	public ImageButton selectionButton;
	public final ImageButton noteButton;
	public final ImageButton graphNoteButton;
	public final ImageButton deleteButton;
	public Highlight highlight;

	/**
	 * Palettes keyed by style id. STYLE_HIGHLIGHT gets five colors; strikethrough, underline and
	 * side mark share one four-color array. A style with no entry, such as a selection, makes
	 * updateColorButtons hide the colors row.
	 */
	public static final SparseArray<int[]> colorsByStyle = new SparseArray<int[]>();

	static {
		int[] lineColors = { R.color.lineColorBlack, R.color.lineColorBlue, R.color.lineColorRed, R.color.lineColorGreen };
		colorsByStyle.put(HighlightStyle.STYLE_HIGHLIGHT.id, new int[] { R.color.defaultHighlightColor, R.color.highlightColorGreen,
				R.color.highlightColorBlue, R.color.highlightColorPink, R.color.highlightColorOrange, });
		colorsByStyle.put(HighlightStyle.STYLE_STRIKETHROUGH.id, lineColors);
		colorsByStyle.put(HighlightStyle.STYLE_UNDERLINE.id, lineColors);
		colorsByStyle.put(HighlightStyle.STYLE_SIDE_MARK.id, lineColors);
	}

	public HighlightPopup(View anchor, AnnotationController annotationPresenter, HighlightPresenter highlightPresenter) {
		super(anchor);
		this.annotationPresenter = annotationPresenter;
		this.highlightPresenter = highlightPresenter;

		context3 = anchor.getContext();
		hideTitle();

		showStyleButtons = true;
		showColors = true;

		LayoutInflater inflater = LayoutInflater.from(context2);
		// With attachToRoot true, inflate returns the content panel itself, and the three rows are
		// then found under it.
		View rootView = inflater.inflate(R.layout.selection_popup_options, (ViewGroup) contentView.findViewById(R.id.content_panel), true);
		topLine = (ViewGroup) rootView.findViewById(R.id.top_line);
		colorsLine = (ViewGroup) rootView.findViewById(R.id.colors);
		bottomLine = (ViewGroup) rootView.findViewById(R.id.bottom_line);

		underlineButton = (ImageButton) topLine.findViewById(R.id.highlight_style_underline);
		strikethroughButton = (ImageButton) topLine.findViewById(R.id.highlight_style_strikethrough);
		highlightButton = (ImageButton) topLine.findViewById(R.id.highlight_style_highlight);
		sideMarkButton = (ImageButton) topLine.findViewById(R.id.highlight_style_side_mark);
		selectionButton = (ImageButton) topLine.findViewById(R.id.highlight_style_selection);

		noteButton = (ImageButton) bottomLine.findViewById(R.id.text_note);
		graphNoteButton = (ImageButton) bottomLine.findViewById(R.id.graph_note);
		deleteButton = (ImageButton) bottomLine.findViewById(R.id.delete);

		ViewUtils2.setVisible(bottomLine.findViewById(R.id.tts), true);
		// Text to speech is always shown; copy is shown only when the presenter allows copying.
		ViewUtils2.setVisible(bottomLine.findViewById(R.id.copy), highlightPresenter.canCopy);

		int iconColor = getPopupColor();
		ViewUtils2.tint(noteButton, iconColor);
		ViewUtils2.tint(graphNoteButton, iconColor);
		ViewUtils2.tint(deleteButton, iconColor);
		ViewUtils2.tint(underlineButton, iconColor);
		ViewUtils2.tint(strikethroughButton, iconColor);
		ViewUtils2.tint(sideMarkButton, iconColor);
		ViewUtils2.tint(selectionButton, iconColor);
		ViewUtils2.tint((ImageView) bottomLine.findViewById(R.id.tts), iconColor);
		ViewUtils2.tint((ImageView) bottomLine.findViewById(R.id.copy), iconColor);
		ViewUtils2.tint((ImageView) bottomLine.findViewById(R.id.dictionary), iconColor);
		ViewUtils2.tint((ImageView) bottomLine.findViewById(R.id.share), iconColor);
	}

	@Override
	public void notifyDismissed() {
		super.notifyDismissed();
		HighlightEditorStrategy selection = highlightPresenter.highlightState;
		boolean commitPending;
		// Commits only when no cancel was requested and this popup's highlight is the same object
		// (reference equality) that the editor state holds as current. Otherwise the cancel flag
		// is reset, so a cancel request affects only one dismissal.
		if (!selection.cancelRequested && highlight != null && selection.currentHighlight != null
				&& highlight == selection.currentHighlight) {
			commitPending = true;
		} else {
			commitPending = false;
			selection.cancelRequested = false;
		}
		if (commitPending) {
			// Clearing the current highlight first means a second dismissal of the same popup
			// fails the check above and commits nothing again.
			selection.currentHighlight = null;
			if (highlight.getHighlightStyle() == HighlightStyle.STYLE_SELECTION) {
				highlightPresenter.clearSelection();
			} else {
				HighlightSaveTask saveTask = new HighlightSaveTask(highlightPresenter, highlight);
				highlightPresenter.presenter.postBackgroundTask("SaveHighlightTask", saveTask);
				AbstractBookReader bookReader = highlightPresenter.presenter;
				// The pages the highlight touches are redrawn right after the save task is posted,
				// without waiting for it to finish.
				bookReader.pushAllPageModels(bookReader.getHighlightPageModels(highlight));
			}
			// The selection editor is told the selection ended only when a commit took place.
			if (highlightPresenter.selectionEditor != null) {
				highlightPresenter.selectionEditor.onSelectionCancelled();
			}
		}
	}

	// callback methods

	public final void applyColor(int color) {
		// Only a real change records the color as the presenter's choice for this style, updates
		// the highlight and posts a refresh; the color buttons are resynced either way.
		if (highlight.computeColor() != color) {
			highlightPresenter.setColor(color, highlight.getHighlightStyle());
			highlight.color = color;
			HighlightRefreshTask refreshTask = new HighlightRefreshTask(highlightPresenter, highlight);
			highlightPresenter.presenter.postBackgroundTask("RefreshHighlightViewForTask", refreshTask);
		}
		updateColorButtons();
	}

	public final void applyStyle(final HighlightStyle highlightStyle) {
		// A new style also becomes the presenter's default style, and the highlight takes the
		// presenter's current color rather than keeping its own.
		if (highlight.getHighlightStyle() != highlightStyle) {
			highlightPresenter.defaultStyle = highlightStyle;
			highlight.color = highlightPresenter.getCurrentColor();
			highlight.style = highlightStyle;
			HighlightRefreshTask refreshTask = new HighlightRefreshTask(highlightPresenter, highlight);
			highlightPresenter.presenter.postBackgroundTask("RefreshHighlightViewForTask", refreshTask);
		}
		// Colors are resynced first because the palette depends on the style; then the style, note
		// and delete buttons follow.
		updateColorButtons();
		updateButtons();
	}

	public final void updateColorButtons() {
		if (!showColors) {
			return;
		}
		// A style with no palette hides the whole row but keeps its space (INVISIBLE).
		int[] ids = colorsByStyle.get(highlight.getHighlightStyle().id);
		if (ids == null) {
			colorsLine.setVisibility(View.INVISIBLE);
			return;
		}

		colorsLine.setVisibility(View.VISIBLE);
		// Alpha is masked off on both sides so colors compare on RGB only: 0x80FFEE00 and
		// 0xFFFFEE00 both become 0xFFEE00 and match.
		int currentColor = highlight.computeColor() & 0xffffff;
		// The last child of the row is never treated as a swatch. Swatches beyond the palette are
		// hidden; for example, with the four-color line palette, any swatch from index 4 on goes
		// invisible.
		for (int i = 0; i < colorsLine.getChildCount() - 1; i++) {
			ImageButton b = (ImageButton) colorsLine.getChildAt(i);
			if (i >= ids.length) {
				b.setVisibility(View.INVISIBLE);
				continue;
			} else {
				b.setVisibility(View.VISIBLE);
			}
			int c = ContextCompat.getColor(context3, ids[i]) & 0xffffff;
			// The tag holds the RGB value without alpha, and the icon is tinted with it at full
			// alpha.
			b.setTag(c);
			b.setSelected(c == currentColor);
			ViewUtils2.tint(b, (c | 0xff000000));
		}
	}

	public final void updateButtons() {
		if (showStyleButtons) {
			updateStyleButton(underlineButton, HighlightStyle.STYLE_UNDERLINE);
			updateStyleButton(strikethroughButton, HighlightStyle.STYLE_STRIKETHROUGH);
			updateStyleButton(highlightButton, HighlightStyle.STYLE_HIGHLIGHT);
			updateStyleButton(sideMarkButton, HighlightStyle.STYLE_SIDE_MARK);
			updateStyleButton(selectionButton, HighlightStyle.STYLE_SELECTION);
		}

		// Notes are offered only for non-selection highlights whose content type is empty; the
		// graphic note also needs editing mode. Delete is hidden only for selections.
		boolean showNoteButton = highlight.getHighlightStyle() != HighlightStyle.STYLE_SELECTION && highlight.getContentType().isEmpty();
		ViewUtils2.setVisible(noteButton, showNoteButton);
		ViewUtils2.setVisible(graphNoteButton, showNoteButton && highlightPresenter.isEditing());
		ViewUtils2.setVisible(deleteButton, highlight.getHighlightStyle() != HighlightStyle.STYLE_SELECTION);
	}

	/**
	 * Buttons missing from the layout come back null and are skipped.
	 */
	public final void updateStyleButton(View button, HighlightStyle highlightStyle) {
		if (button != null) {
			button.setSelected(highlight.getHighlightStyle() == highlightStyle);
		}
	}
}
