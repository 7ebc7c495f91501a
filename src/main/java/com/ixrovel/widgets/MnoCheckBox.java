/*
 * An image button that keeps its own checked flag, flips it on every click, and adds a checked
 * drawable state so selectors can show it. Each constructor registers the button as its own click
 * listener. The overridden setOnClickListener stores the caller's listener separately, and onClick
 * calls it after toggling. The change listener fires only when the value actually changes.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;

public class MnoCheckBox extends AppCompatImageButton implements Checkable, View.OnClickListener {
    /**
     * Extra drawable state merged in while the button is checked.
     */
    public static final int[] checkedStateSet = {16842912};
    public boolean checked;
    public View.OnClickListener clickListener;
    public OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MnoCheckBox checkBox, boolean checked);
    }

    public MnoCheckBox(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public MnoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public MnoCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(this);
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checked;
    }

    @Override // android.widget.Checkable
    public void toggle() {
        setChecked(!this.checked);
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        // Calls with the current value return early, so the listener does not fire and drawables
        // do not refresh. For example, calling setChecked(true) twice notifies only once.
        if (checked != this.checked) {
            this.checked = checked;
            if (this.checkedChangeListener != null) {
                this.checkedChangeListener.onCheckedChanged(this, this.checked);
            }
            // Rebuilds the drawable state through onCreateDrawableState, so the checked state is
            // added or dropped.
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the checked state merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            ImageButton.mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener listener) {
        // Stores the listener instead of replacing the internal one, so clicks keep toggling.
        this.clickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View view) {
        // The toggle runs first, so the outer listener already sees the new state.
        toggle();
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }
    }
}
