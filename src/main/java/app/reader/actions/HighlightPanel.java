/*
 * Reader panel for choosing a highlight color. The constructor wires page navigation and the color
 * picker to the reader's shared click listener, gives tagged color buttons a listener that talks
 * to the HighlightPresenter, and registers the panel with the presenter so onPosition repaints the
 * selected color swatch. notifyListener pushes the panel's active state into the presenter before
 * the base class notifies. HighlightItem lets the popup list of extra colors close itself after a
 * choice.
 */
package app.reader.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.collection.ui.ColorPickerDialog;
import app.ui.util.ViewUtils2;

import java.util.List;

public class HighlightPanel extends Panel implements HighlightPresenter.PositionListener {
  public final HighlightPresenter presenter;
  public ReaderActivityHost readerView;
  public final View selectedColorButton;
  public View moreButton;
  public View colorPickerButton;
  public View.OnClickListener colorClickListener;
  public List<HighlightItem> highlightItems;

  public HighlightPanel(ReaderActivityHost readerHost, View area,
                        HighlightPresenter presenter) {
    super(area);
    this.presenter = presenter;
    this.readerView = readerHost;
    // Registered as a PositionListener; each onPosition call repaints the swatch through
    // setSelectedColor.
    presenter.listeners.add(this);
    selectedColorButton = findView(R.id.highlight_color_selected);
    View previousPage = findView(R.id.previous_page);
    // The host must also be a BaseReaderView; its one clickListener serves all four page buttons
    // and the color picker.
    BaseReaderView readerView = (BaseReaderView) readerHost;
    previousPage.setOnClickListener(readerView.clickListener);
    findView(R.id.next_page).setOnClickListener(readerView.clickListener);
    findView(R.id.previous_page_bis).setOnClickListener(readerView.clickListener);
    findView(R.id.next_page_bis).setOnClickListener(readerView.clickListener);

    final ViewGroup highlightColorsLayout = (ViewGroup) panel.findViewById(R.id.buttons_panel);
    moreButton = panel.findViewById(R.id.more_btn);
    colorPickerButton = panel.findViewById(R.id.highlight_color_picker);
    colorPickerButton.setOnClickListener(readerView.clickListener);

    colorClickListener = new HighlightColorClickListener(presenter);

    panel.addOnLayoutChangeListener(new HighlightLayoutChangeListener(this, highlightColorsLayout));

    // Only tagged color buttons select a highlight color
    for (int i = 0; i < highlightColorsLayout.getChildCount(); i++) {
      View childView = highlightColorsLayout.getChildAt(i);
      if (childView instanceof ImageButton && childView.getTag() != null) {
        childView.setOnClickListener(colorClickListener);
      }
    }

    this.moreButton.setOnClickListener(new MoreColorsClickListener(this));
  }

  @Override
  public void onPosition(int position) {
    setSelectedColor(position);
  }


  @Override
  public void notifyListener() {
    if (presenter != null) {
      // Editing is enabled exactly while the panel is active, and activating it resets the default
      // style to plain highlighting.
      boolean isActive = isActive2();
      presenter.editingEnabled = isActive;
      if (isActive) {
        presenter.defaultStyle = HighlightStyle.STYLE_HIGHLIGHT;
      }
      // The swatch is refreshed from the presenter only in the Enabled state, before the base
      // class notifies its listener.
      if (state == State.Enabled) {
        int currentColor = presenter.getCurrentColor();
        setSelectedColor(currentColor);
      }
    }
    super.notifyListener();
  }

  /**
   * Looks up a button in the panel and tints it with the color resource passed as drawable;
   * returns null, untinted, when no view has that id.
   */
  public final ImageButton findColorButton(int id, int drawable) {
    ImageButton imageButton = (ImageButton) panel.findViewById(id);
    if (imageButton != null) {
      imageButton.setColorFilter(
          ContextCompat.getColor(
              selectedColorButton.getContext(), drawable));
    }
    return imageButton;
  }

  public final void setSelectedColor(int color) {
    if (selectedColorButton instanceof ImageButton) {
      // Forces full opacity: the alpha byte of the parsed color is set to 0xFF, so for example
      // 0x00336699 becomes 0xFF336699.
      int alpha = 0xFF000000;
      ViewUtils2.setColorFilter((ImageButton) selectedColorButton, alpha | ColorPickerDialog.parseColor(color));
    } else {
      // A non-image swatch takes the color as its background unchanged, with no alpha forced.
      selectedColorButton.setBackgroundColor(color);
    }
  }

  /**
   * One entry of the extra-colors popup: the layout to inflate, an optional color resource (-1 for
   * none) and a click action.
   */
  public static class HighlightItem {

    @LayoutRes
    public final int layoutId;
    public final int colorId;
    public final View.OnClickListener clickListener;

    public HighlightItem(@LayoutRes int layoutId, int colorId, View.OnClickListener clickListener, ListPopupWindow listPopupWindow, HighlightColorAdapter highlightColorAdapter) {
      this.layoutId = layoutId;
      this.colorId = colorId;
      // Wraps the given listener so each click runs it first and then dismisses the popup window.
      this.clickListener = v -> {
        clickListener.onClick(v);
        listPopupWindow.dismiss();
      };
    }
  }
}
