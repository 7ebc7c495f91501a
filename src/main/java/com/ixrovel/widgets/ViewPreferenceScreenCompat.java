/*
 * The same widget-area setup as ViewPreferenceScreen, for the AndroidX preference library, with
 * entries kept in sparse arrays keyed by child view id. onBindViewHolder keeps the holder and
 * calls updateView. updateView sets the frame's visibility, then each child's visibility, click
 * listener and text inside the frame. After changing the arrays, calling updateView refreshes the
 * bound row; before any bind the holder is null and nothing happens.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;

public class ViewPreferenceScreenCompat extends Preference {
    public final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
    /**
     * The latest holder passed to onBindViewHolder, or null before the first bind.
     */
    public PreferenceViewHolder viewHolder;
    public final SparseArray<String> texts = new SparseArray<>();
    public final SparseBooleanArray visibilities = new SparseBooleanArray();
    public boolean widgetFrameVisible;

    public ViewPreferenceScreenCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPreferenceScreenCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        String str = "onBindViewHolder: " + holder;
        super.onBindViewHolder(holder);
        this.viewHolder = holder;
        updateView();
    }

    public final void updateView() {
        StringBuilder append = StringHelpers.newBuilder("updateView: ").append(this.viewHolder);
        PreferenceViewHolder holder = this.viewHolder;
        String str = append.toString();
        if (holder != null) {
            // Children are searched only under this view, so an id that lies outside it is not
            // found.
            View widgetFrame = holder.findViewById(16908312);
            ViewUtils2.setVisibilityFlag(widgetFrame, this.widgetFrameVisible);
            if (widgetFrame != null) {
                // The sparse arrays are walked by index: keyAt gives the view id, and get reads
                // that id's entry.
                for (int i = 0; i < this.visibilities.size(); i++) {
                    int visibleEntryKey = this.visibilities.keyAt(i);
                    ViewUtils2.setVisibilityFlag(widgetFrame.findViewById(visibleEntryKey), this.visibilities.get(visibleEntryKey));
                }
                for (int i2 = 0; i2 < this.clickListeners.size(); i2++) {
                    int listenerKey = this.clickListeners.keyAt(i2);
                    ViewUtils2.clicks(widgetFrame.findViewById(listenerKey), this.clickListeners.get(listenerKey));
                }
                for (int i3 = 0; i3 < this.texts.size(); i3++) {
                    int textEntryKey = this.texts.keyAt(i3);
                    ViewUtils2.setTextIfTextView(widgetFrame.findViewById(textEntryKey), this.texts.get(textEntryKey));
                }
            }
        }
    }
}
