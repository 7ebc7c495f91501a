/*
 * Single-choice handler for a reader action preference: the tapped index becomes the checked item,
 * the label at that index becomes the preference value, then the dialog is dismissed.
 */
package app.prefs.actions;

import android.content.DialogInterface;

import app.eula.AppUtils;

import com.ixrovel.android.library.widgets.ReaderActionPreference;

public final class ReaderActionChoiceListener implements DialogInterface.OnClickListener {
   public final ReaderActionPreference preference;
   public final CharSequence[] labels;

   public ReaderActionChoiceListener(ReaderActionPreference preference, CharSequence[] labels) {
      this.preference = preference;
      this.labels = labels;
   }

   public void onClick(DialogInterface dialog, int namePosition) {
      preference.checkedItem = namePosition;
      preference.setValue(labels[namePosition].toString());
      AppUtils.Helpers.dismissDialog(null, dialog);
   }

}
