/*
 * Radio button that reads relative compound drawables from its XML attributes through
 * MnoAppCompatTextView.initAttrs, which each attribute-taking constructor calls after the
 * superclass is set up.
 */
package com.ixrovel.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class MnoAppCompatRadioButton extends AppCompatRadioButton {

  public MnoAppCompatRadioButton(Context context) {
    super(context);
  }

  public MnoAppCompatRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    MnoAppCompatTextView.initAttrs(this, context, attrs);
  }

  public MnoAppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    MnoAppCompatTextView.initAttrs(this, context, attrs);
  }
}
