/*
 * A list preference over the reader actions whose dialog shows single-choice rows with the last
 * action in italics and no positive button. onPrepareDialogBuilder builds the adapter, marks the
 * row matching the stored value and hands clicks to a ReaderActionChoiceListener that receives the
 * value array.
 */
package com.ixrovel.android.library.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.util.text.StringHelpers;
import app.prefs.actions.ReaderActionChoiceListener;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.ListPreferenceWithSummary;

public class ReaderActionPreference extends ListPreferenceWithSummary {

    /**
     * The index of the entry that is currently checked
     */
    public int checkedItem;

    public ReaderActionPreference(Context context) {
        super(context);
        setEntries(R.array.reader_actions);
        setEntryValues(R.array.reader_actions_values);
    }

    public ReaderActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEntries(R.array.reader_actions);
        setEntryValues(R.array.reader_actions_values);
    }


    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Both arrays are read once here; the adapter and listener keep using these same arrays
        // while the dialog is open.
        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();
        ReaderActionChoiceListener listener = new ReaderActionChoiceListener(this, entryValues);
        ListAdapter adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.select_dialog_singlechoice, entries) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView item = (TextView) view.findViewById(android.R.id.text1);
                // Only the last row is italicized; super.getView sets the plain text again on
                // every call, so a recycled row that was once last does not keep the italics.
                if (item != null && position == entries.length - 1) {
                    String entry = StringHelpers.newBuilder("<i>").append((Object) entries[position]).append("</i>").toString();
                    item.setText(Html.fromHtml(entry));
                }

                return view;
            }
        };

        // findIndexOfValue returns -1 when the stored value matches no entry, which leaves every
        // row unchecked.
        checkedItem = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(adapter, checkedItem, listener);
        // Passing null text and listener leaves the dialog without a positive button, so the
        // choice listener is the only path for a selection.
        builder.setPositiveButton(null, null);
    }
}
