/*
 * A horizontal LinearLayout built in code that shows an ImageView followed by a TextView, both
 * sized to wrap their content. The image and the text can be set either directly or from resource
 * ids; the id overloads resolve the resource through the view's context and delegate to the direct
 * setters.
 */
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
        setOrientation(HORIZONTAL);
        this.imageView = new ImageView(context);
        // Padding values are raw pixels: 2 on top and 5 on the right, which separates the image
        // from the text.
        this.imageView.setPadding(0, 2, 5, 0);
        this.textView = new TextView(context);
        addView(this.imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(this.textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageTextView(Context context, String text, Drawable image) {
        // Delegating first guarantees that both child views exist before the setters touch them.
        this(context);
        setText(text);
        setImage(image);
    }

    public final void setImage(Drawable resDrawable) {
        this.imageView.setImageDrawable(resDrawable);
    }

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
