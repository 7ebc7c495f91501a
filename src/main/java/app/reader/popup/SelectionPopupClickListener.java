/*
 * Click handler shared by the buttons of the highlight selection popup. A view with a tag counts
 * as a color swatch: the tag, a hex String or an Integer, becomes an opaque color applied to the
 * highlight. Views without a tag are dispatched by id to the color picker, notes, share,
 * dictionary, speech, copy, style changes, delete or an overflow menu. Most actions use the
 * highlight captured at construction, while the color picker and the overflow menu read the
 * popup's current highlight.
 */
package app.reader.popup;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.IconizedMenu;
import androidx.appcompat.widget.IconizedMenuHelper;

import app.collection.ui.ColorPickerDialog;
import app.library.adapters.book.MenuEntry;
import app.reader.chrome.ReaderChromeBase;
import app.reader.epub.SpeakHighlightTask;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class SelectionPopupClickListener implements View.OnClickListener {
    public final HighlightPopup popup;
    public final Highlight highlight;

    public SelectionPopupClickListener(HighlightPopup popup, Highlight highlight) {
        this.popup = popup;
        this.highlight = highlight;
    }

    @Override
    public void onClick(View view) {
        var controller = popup;
        Highlight highlight = this.highlight;
        Object color = view.getTag();
        // A tag takes priority over the id, so a tagged view never reaches the id dispatch.
        if (color != null) {
            int colorValue = 0;
            color = view.getTag();
            if (color instanceof String) {
                String message = "Get color from " + color;
                // String tags are parsed as base 16 with no alpha, so "ff0000" gives 0xff0000; the
                // string must be valid hex or parseInt throws.
                colorValue = Integer.parseInt(color.toString(), 16);
                Integer.toHexString(colorValue);
            } else if (color instanceof Integer) {
                colorValue = (Integer) color;
            } else {
                String messageContent = StringHelpers.newBuilder("Unhandled object class ").append(color.getClass()).append(": only String and Integer are supported").toString();
                Log.w("SelectionPopup", messageContent, new InvalidParameterException(messageContent));
            }
            // OR-ing with 0xff000000 forces full alpha, so 0xff0000 becomes 0xffff0000.
            controller.applyColor(0xff000000 | colorValue);
        } else {
            int id = view.getId();
            if (id == R.id.color_picker) {
                // The color picker is anchored on the chrome's frame layout, which is reached
                // through the presenter's reader view; that view must be a BaseReaderView for the
                // cast to succeed.
                ReaderChromeBase readerChromeBase = ((app.reader.actions.BaseReaderView) controller.highlightPresenter.presenter.getReaderView()).getChrome();
                new ColorPickerDialog(controller.highlightPresenter.presenter.getActivity(), controller.highlight.getColor(), readerChromeBase.frameLayout, new ColorPickerCallback(controller)).refreshSwatches();
            } else if (id == R.id.text_note) {
                // Text notes and sketch notes both start annotating the captured highlight and
                // differ only in ContentType.
                controller.highlightPresenter.beginAnnotation(highlight, ContentType.TEXT);
            } else if (id == R.id.graph_note) {
                controller.highlightPresenter.beginAnnotation(highlight, ContentType.SKETCH);
            } else if (id == R.id.share) {
                HighlightPresenter highlightPresenter1 = controller.highlightPresenter;
                // Share and dictionary clear the selection first, then pass the highlight to the
                // reader view.
                highlightPresenter1.clearSelection();
                highlightPresenter1.getReaderView().shareHighlight(highlight);
            } else if (id == R.id.dictionary) {
                HighlightPresenter highlightPresenter2 = controller.highlightPresenter;
                highlightPresenter2.clearSelection();
                highlightPresenter2.getReaderView().lookUpInDictionary(highlight);
            } else if (id == R.id.tts) {
                HighlightPresenter highlightPresenter = controller.highlightPresenter;
                // Speech goes through the reader view with a SpeakHighlightTask; unlike share, it
                // does not clear the selection.
                highlightPresenter.getReaderView().speak(new SpeakHighlightTask(highlightPresenter, highlight));
            } else if (id == R.id.copy) {
                controller.highlightPresenter.copyText(highlight);
            } else if (id == R.id.highlight_style_underline) {
                // Each style button maps to one HighlightStyle applied through the popup's
                // applyStyle.
                controller.applyStyle(HighlightStyle.STYLE_UNDERLINE);
            } else if (id == R.id.highlight_style_strikethrough) {
                controller.applyStyle(HighlightStyle.STYLE_STRIKETHROUGH);
            } else if (id == R.id.highlight_style_highlight) {
                controller.applyStyle(HighlightStyle.STYLE_HIGHLIGHT);
            } else if (id == R.id.highlight_style_side_mark) {
                controller.applyStyle(HighlightStyle.STYLE_SIDE_MARK);
            } else if (id == R.id.highlight_style_selection) {
                controller.applyStyle(HighlightStyle.STYLE_SELECTION);
            } else if (id == R.id.delete) {
                controller.annotationPresenter.deleteHighlight(highlight);
            } else if (id == R.id.more_btn) {
                // The overflow menu always offers share and copy, and adds delete only when the
                // highlight's style is not STYLE_SELECTION.
                IconizedMenu menu = new IconizedMenu(view.getContext(), view);
                ArrayList<MenuEntry> entries = new ArrayList<>();
                entries.add(new MenuEntry(controller.context3, R.string.share_label, R.drawable.toolbar_share, new ShareHighlightMenuListener(controller)));
                entries.add(new MenuEntry(controller.context3, R.string.copy_label, R.drawable.toolbar_copy, new CopyHighlightMenuListener(controller)));
                if (controller.highlight.getHighlightStyle() != HighlightStyle.STYLE_SELECTION) {
                    entries.add(new MenuEntry(controller.context3, R.string.delete_label, R.drawable.toolbar_delete, new DeleteHighlightMenuListener(controller)));
                }
                IconizedMenuHelper.populateMenu(menu, entries);
                menu.show();
            } else {
                // Any id not listed above only logs a warning and does nothing else.
                Log.w("SelectionPopup", "Unhandled button !");
            }
        }
    }
}
