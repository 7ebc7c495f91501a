/*
 * Lets a row layout act as a Checkable by passing its checked state to a CheckBox child found
 * after inflation. Until onFinishInflate finds that child, or if there is no view with the
 * checkbox id, isChecked reports false and setChecked and toggle do nothing.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.appcompat.R;

public class CheckableLinearLayoutWithCheckBox extends LinearLayout implements Checkable {
    /**
     * Set once in onFinishInflate and null before that. The cast there fails if the view with that
     * id is not a CheckBox.
     */
    public CheckBox checkBox;

    public CheckableLinearLayoutWithCheckBox(Context context) {
        super(context);
    }

    public CheckableLinearLayoutWithCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayoutWithCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox != null ? this.checkBox.isChecked() : false;
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checkBox != null) {
            this.checkBox.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if (this.checkBox != null) {
            this.checkBox.toggle();
        }
    }
}
