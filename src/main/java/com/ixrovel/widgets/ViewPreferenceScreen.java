/*
 * A settings row whose widget area is configured from code. Callers fill the maps with visibility
 * flags, click listeners and texts, keyed by child view id. applyViewStates pushes them onto the
 * row view bound most recently. Each bind applies them again, so they survive row recycling. After
 * changing the maps, a direct call updates the current view; before the first bind it does
 * nothing.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.util.ViewUtils2;

import com.jenzz.materialpreference.Preference;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.HashMap;
import java.util.Map;

public class ViewPreferenceScreen extends Preference {
    public final Map<Integer, View.OnClickListener> clickListeners = new HashMap();
    /**
     * The last view passed to onBindView, or null until then.
     */
    public View mainView;
    public final Map<Integer, String> texts = new HashMap();
    public final Map<Integer, Boolean> visibilities = new HashMap();
    public boolean widgetFrameVisible;

    public ViewPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindView(@NonNull View preferenceView) {
        super.onBindView(preferenceView);
        this.mainView = preferenceView;
        applyViewStates();
    }

    public final void applyViewStates() {
        View view = this.mainView;
        if (view != null) {
            View widgetFrame = view.findViewById(R.id.widget_frame);
            ViewUtils2.setVisibilityFlag(widgetFrame, this.widgetFrameVisible);
            // Child settings are looked up inside the widget frame, so they are skipped when the
            // row layout has none.
            if (widgetFrame != null) {
                for (Map.Entry<Integer, Boolean> visibleEntry : this.visibilities.entrySet()) {
                    ViewUtils2.setVisibilityFlag(widgetFrame.findViewById(visibleEntry.getKey().intValue()), visibleEntry.getValue().booleanValue());
                }
                for (Map.Entry<Integer, View.OnClickListener> listenerEntry : this.clickListeners.entrySet()) {
                    ViewUtils2.clicks(widgetFrame.findViewById(listenerEntry.getKey().intValue()), listenerEntry.getValue());
                }
                for (Map.Entry<Integer, String> textEntry : this.texts.entrySet()) {
                    ViewUtils2.setTextIfTextView(widgetFrame.findViewById(textEntry.getKey().intValue()), textEntry.getValue());
                }
            }
        }
    }
}
