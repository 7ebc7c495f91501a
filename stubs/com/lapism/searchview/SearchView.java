/*
 * Stand-in for the search bar widget of the lapism "searchview" library (refused here).
 * A frame holding a back icon (backImageView) and a text field: it opens and closes (searchOpen
 * tells whether it is open), reports typed and submitted text to OnQueryTextListener and
 * opening and closing to OnOpenCloseListener. Only the members the app calls are present.
 */
package com.lapism.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends FrameLayout implements View.OnClickListener {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    /** The back (navigation) icon. */
    public ImageView backImageView;
    /** The query field. */
    public EditText editText;
    /** True while the bar is open. */
    public boolean searchOpen;

    public OnQueryTextListener queryTextListener;
    public OnOpenCloseListener openCloseListener;
    public boolean shouldClearOnClose = true;
    public boolean shouldHideOnKeyboardClose = true;
    public boolean shadow = true;
    public int shadowColor;
    public int animationDuration = 300;
    public int theme;
    public int versionMargins;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        backImageView = new ImageView(context);
        backImageView.setOnClickListener(this);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextSubmit(editText.getText().toString());
                }
                return true;
            }
        });
        row.addView(backImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A tap on the back icon closes the bar. */
    @Override
    public void onClick(View view) {
        if (view == backImageView) close(true);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        this.openCloseListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        editText.setText(query);
        if (query != null) editText.setSelection(query.length());
        if (submit && queryTextListener != null) queryTextListener.onQueryTextSubmit(String.valueOf(query));
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setNavigationIcon(Drawable icon) {
        backImageView.setImageDrawable(icon);
        backImageView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    /**
     * The animate flag is ignored in this stub, so the bar shows at once, whereas the library
     * plays an opening animation when asked to animate.
     */
    public void open(boolean animate) {
        setVisibility(VISIBLE);
        searchOpen = true;
        editText.requestFocus();
        if (openCloseListener != null) openCloseListener.onOpen();
    }

    /**
     * Here too animate is ignored, so there is no closing animation as in the library; only the
     * text clearing, keyboard hiding and onClose report take place.
     */
    public void close(boolean animate) {
        if (shouldClearOnClose) editText.setText("");
        hideKeyboard();
        searchOpen = false;
        if (openCloseListener != null) openCloseListener.onClose();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setShouldClearOnClose(boolean clear) {
        this.shouldClearOnClose = clear;
    }

    public void setShouldHideOnKeyboardClose(boolean hide) {
        this.shouldHideOnKeyboardClose = hide;
    }

    /**
     * The shadow settings, animation duration and version margins are only stored in this stub and
     * never drawn or applied, unlike the library, which uses them to style and animate the bar.
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    /** Light (3000) or dark (3001) colours. */
    public void setTheme(int theme, boolean tint) {
        this.theme = theme;
        editText.setTextColor(theme == 3001 ? 0xFFFFFFFF : 0xFF000000);
    }

    public void setVersionMargins(int version) {
        this.versionMargins = version;
    }

    public void setIconColor(int color) {
        backImageView.setColorFilter(color);
    }
}
