/*
 * Stand-in for the Google Mobile Ads banner view (play-services-ads is refused here). An empty
 * frame that never loads or shows an advertisement.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
