/*
 * Text view whose attribute constructors, like those of the button subclasses here, apply compound
 * drawables declared in XML through the shared static initAttrs.
 */
package com.ixrovel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class MnoAppCompatTextView extends AppCompatTextView {

    public MnoAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(this, context, attrs);
    }

    public MnoAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(this, context, attrs);
    }

    public MnoAppCompatTextView(Context context) {
        super(context);
    }

    public static void initAttrs(TextView textView, Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MnoAppCompatTextView);
            // Styleable index 2 becomes the start drawable, 3 the top, 1 the end and 0 the bottom.
            // Start and end mirror in right-to-left layouts, an undefined entry yields null and
            // leaves that side empty, and each drawable is sized to its intrinsic bounds.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView,
                    array.getDrawable(2),
                    array.getDrawable(3),
                    array.getDrawable(1),
                    array.getDrawable(0));
            array.recycle();
        }
    }
}
