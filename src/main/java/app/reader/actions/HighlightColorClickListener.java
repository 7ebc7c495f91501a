package app.reader.actions;

import android.graphics.Color;
import android.view.View;

import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * A colour button of the highlight panel: its tag holds the colour (an Integer or a colour
 * string such as "#FFEB3B"), which becomes the colour of the current style.
 */
public final class HighlightColorClickListener implements View.OnClickListener {
    public final HighlightPresenter presenter;

    public HighlightColorClickListener(HighlightPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        int color = tag instanceof Integer ? (Integer) tag : Color.parseColor(tag.toString());
        this.presenter.setColor(color, this.presenter.getCurrentStyle());
    }
}
