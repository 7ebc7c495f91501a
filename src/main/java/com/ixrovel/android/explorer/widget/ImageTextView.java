package com.ixrovel.android.explorer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextView extends LinearLayout {
    public ImageView imageView;
    public TextView textView;

    public ImageTextView(Context context) {
        super(context);
        // 0 is a horizontal layout with the image left of the text; both children wrap their
        // content.
        setOrientation(0);
        this.imageView = new ImageView(context);
        this.imageView.setPadding(0, 2, 5, 0);
        this.textView = new TextView(context);
        addView(this.imageView, new LayoutParams(-2, -2));
        addView(this.textView, new LayoutParams(-2, -2));
    }

    public ImageTextView(Context context, String text, Drawable image) {
        this(context);
        setText(text);
        setImage(image);
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override before the subclass is set
     * up.
     */
    public final void setImage(Drawable resDrawable) {
        this.imageView.setImageDrawable(resDrawable);
    }

    /**
     * Final for the same reason as setImage.
     */
    public final void setText(String resString) {
        this.textView.setText(resString);
    }

    public void setImage(int resId) {
        setImage(getContext().getResources().getDrawable(resId));
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }
}
