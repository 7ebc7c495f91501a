/*
 * A settings entry that shows a color swatch beside its title and opens a color picker when
 * clicked. When the entry joins its hierarchy, the stored color is read back, falling back to the
 * XML default. Each getView draws that color as an opaque swatch. A choice from the picker is
 * stored only if the change listener accepts it. Call setMainView before any click, or the picker
 * receives null as its view.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.collection.ui.ColorPickerDialog;
import app.book.open.ContextDialogHost;
import app.io.zip.SelectionBorderRenderer;

import com.jenzz.materialpreference.Preference;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ColorPreference extends Preference {
    /**
     * The color as last set or loaded. When the swatch is drawn, its alpha byte is overridden.
     */
    public int color;
    /**
     * Fallback for getPersistedInt. It stays 0 unless onGetDefaultValue runs.
     */
    public int defaultColor;
    /**
     * Passed to the swatch renderer. setColor clears it, and setColorAndDisabled sets it to the
     * given value.
     */
    public boolean disabled;
    public View mainView;
    public SelectionBorderRenderer swatchRenderer;

    public ColorPreference(Context context) {
        super(context);
        setup();
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public final void setup() {
        setWidgetLayoutResource(R.layout.color_btn);
        // Every click on the entry goes to the inner listener, which opens the picker.
        super.setOnPreferenceClickListener(new ColorPickerClickListener());
        this.swatchRenderer = new SelectionBorderRenderer(getContext(), true);
    }

    public void setColor(int newColor) {
        this.color = newColor;
        this.disabled = false;
        // The color is stored first and the entry is then notified. The list rebinds, so getView
        // draws the new swatch.
        persistInt(newColor);
        notifyChanged();
    }

    public void setColorAndDisabled(int newColor, boolean disabled) {
        this.color = newColor;
        this.disabled = disabled;
        persistInt(newColor);
        notifyChanged();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        ImageView image = (ImageView) view.findViewById(R.id.color);
        // the swatch is always drawn fully opaque
        image.setImageBitmap(this.swatchRenderer.renderBitmap(image, this.color | -16777216, this.disabled));
        return view;
    }

    @Override
    public void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Stored values can only be read once the entry is attached to a manager. If nothing is
        // stored yet, defaultColor is used.
        this.color = getPersistedInt(this.defaultColor);
    }

    public class ColorPickerClickListener implements Preference.OnPreferenceClickListener {
        public ColorPickerClickListener() {
        }

        @Override
        public boolean onPreferenceClick(android.preference.Preference preference) {
            ColorPickerDialog.ColorSelectionListener colorSelectionListener = new ColorPickerDialog.ColorSelectionListener() {
                @Override
                public void onColorChanged(int color, boolean resetSwatches) {
                    // The picked color is kept only if the change listener accepts it. A refusal
                    // leaves both the field and the stored value unchanged.
                    if (ColorPreference.dispatchChange(ColorPreference.this, Integer.valueOf(color))) {
                        ColorPreference.this.setColor(color);
                        Integer.toHexString(color);
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            Context ctx = ColorPreference.this.getContext();
            // The dialog opens with the current color. Returning true marks the click as handled.
            new ColorPickerDialog(new ContextDialogHost(ctx), ColorPreference.this.color, ColorPreference.this.mainView, colorSelectionListener).refreshSwatches();
            return true;
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Kept as the fallback used when nothing has been stored. It is 0 if the attribute cannot
        // be read as an int.
        this.defaultColor = a.getInt(index, 0);
        return Integer.valueOf(this.defaultColor);
    }

    /**
     * Returns whether the registered change listener accepts value, or true if no listener is set.
     */
    public static boolean dispatchChange(ColorPreference preference, Object value) {
        return preference.callChangeListener(value);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
