/*
 * A font list setting that shows each choice in its own typeface and can delete a font from its
 * dialog. showDialog reloads the list through the owning activity when flagged, builds a
 * single-choice dialog, and routes every button to onDialogClick. OK stores the selected value if
 * the change listener accepts it; Delete runs a delete task and flags the list for reload.
 * editCssActivity must be set before showDialog, because it is used both to load fonts and to show
 * the dialog.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.library.android.components.tasks.fonts.FontDeleteTask;
import app.ui.util.AlertDialogBuilder;
import app.library.prefs.FontCancelListener;
import app.library.prefs.FontDeleteCallback;
import app.library.prefs.FontSelectionListener;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.Font;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

public class FontListPreference extends ListPreferenceWithSummary {
    public final Context context;
    public EditCssActivity editCssActivity;
    public String fontPath;
    /**
     * True at start and after each delete, so the next showDialog asks the activity to reload the
     * font list before the entries are read.
     */
    public boolean fontListNeedsReload = true;
    /**
     * Set from the stored value each time the dialog opens, and read by OK. It is -1 when the
     * stored value is not among the entry values.
     */
    public int selectedIndex;

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void onDialogClick(CharSequence[] entryValues, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            AppUtils.Helpers.dismissDialog(this.editCssActivity, dialog);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Deletes the font at fontPath. The reload flag is set at once, without waiting for
            // the task, so the next dialog reloads the list.
            new FontDeleteTask(this.fontPath).execute(this.editCssActivity, Collections.singleton(new FontDeleteCallback(this)));
            this.fontListNeedsReload = true;
        } else if (which == DialogInterface.BUTTON_POSITIVE && this.selectedIndex >= 0) {
            String value = entryValues[this.selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
                notifyChanged();
            }
        }
    }

    @Override
    public void showDialog(Bundle state) {
        if (this.fontListNeedsReload) {
            // Runs before the entries are read below, so the reloaded list is the one shown.
            this.editCssActivity.loadFontList();
            this.fontListNeedsReload = false;
        }
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this.context);
        builder.setTitle(this.context.getString(R.string.css_font_family));
        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();
        ArrayAdapter<CharSequence> adapter = new FontArrayAdapter(getContext(), entries, entryValues);
        // Preselects the row whose value matches the stored one. For example, a stored value equal
        // to entryValues[2] checks row 2; no match gives -1, so no row is checked.
        this.selectedIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(adapter, this.selectedIndex, new FontSelectionListener(this));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                FontListPreference.this.onDialogClick(entryValues, dialogInterface, i);
            }
        };
        builder.setPositiveButton(R.string.ok_label, listener);
        builder.setNegativeButton(R.string.cancel_label, listener);
        // The Delete button appears only on short lists. For example, six entries get it and seven
        // do not.
        if (entries.length < 7) {
            builder.setNeutralButton(R.string.delete_label, listener);
        }
        builder.setOnCancelListener(new FontCancelListener(this));
        AlertDialog dialog = builder.create();
        AppUtils.Helpers.showDialogOnUi(this.editCssActivity, dialog, false);
    }

    public class FontArrayAdapter extends ArrayAdapter<CharSequence> {
        /**
         * Parallel to the displayed entries: row i shows entries[i] and finds its font through
         * values[i], so both arrays must have the same length.
         */
        public final CharSequence[] values;

        public FontArrayAdapter(Context context, CharSequence[] entries, CharSequence[] entryValues) {
            super(context, androidx.appcompat.R.layout.select_dialog_singlechoice_material, entries);
            this.values = entryValues;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            if (text != null) {
                // Rows are recycled, so the typeface is cleared first. Without this, a reused row
                // would keep the previous font when the new one is missing or fails to load.
                text.setTypeface((Typeface) null);
            }
            Font font = Font.findFont(this.values[position].toString());
            if (font != null) {
                String path = font.path;
                // Only an existing font file is loaded. In every other case the row keeps the
                // default typeface.
                if (!(text == null || !new File(path).exists())) {
                    try {
                        // typefaces are cached by font file path
                        if (AppUtils.Helpers.typefaceCache == null) {
                            AppUtils.Helpers.typefaceCache = new HashMap<>();
                        }
                        Typeface typeface = AppUtils.Helpers.typefaceCache.get(path);
                        // Each path is read from disk once. Later rows with the same path reuse
                        // the cached Typeface.
                        if (typeface == null) {
                            typeface = Typeface.createFromFile(path);
                            AppUtils.Helpers.typefaceCache.put(path, typeface);
                        }
                        text.setTypeface(typeface);
                    } catch (Exception e) {
                        // A file that fails to load falls back to the default typeface, and the
                        // row is still shown.
                        text.setTypeface((Typeface) null);
                    }
                }
            }
            return view;
        }
    }
}
