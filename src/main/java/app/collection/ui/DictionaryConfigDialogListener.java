/*
 * Dialog button handler that reads two text inputs and an optional vendor spinner and reports them
 * to a DrmLoginListener. The neutral button cancels, the negative button passes only the two texts
 * to onLogin, and the positive button also passes the selected spinner label and its vendor config
 * to onDrmLogin. Any other button code is ignored.
 */
package app.collection.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import app.prefs.sync.DrmVendorSpinnerAdapter;

import com.hw.cookie.drm.DrmVendorConfig;

public final class DictionaryConfigDialogListener implements DialogInterface.OnClickListener {
   public final EditText nameInput;
   public final EditText detailInput;
   public final AppCompatSpinner spinner;
   /**
    * Only its nullness is checked; the vendor config is looked up through the spinner's own
    * adapter instead.
    */
   public final SpinnerAdapter spinnerAdapter;
   public final DrmLoginListener callback;

   public DictionaryConfigDialogListener(EditText nameInput, EditText detailInput, AppCompatSpinner spinner, SpinnerAdapter spinnerAdapter, DrmLoginListener callback) {
      this.nameInput = nameInput;
      this.detailInput = detailInput;
      this.spinner = spinner;
      this.spinnerAdapter = spinnerAdapter;
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch(which) {
         case DialogInterface.BUTTON_NEUTRAL:
            callback.onCancel();
            break;

         case DialogInterface.BUTTON_NEGATIVE:
            callback.onLogin(nameInput.getText().toString(), detailInput.getText().toString());
            break;

         case DialogInterface.BUTTON_POSITIVE:
            String spinnerLabel;

            DrmVendorConfig config;
            // With no spinner, adapter or selection, onDrmLogin still runs, with a null label and
            // a null config.
            if ((null == spinner) || (null == spinnerAdapter) || (spinner.getSelectedItem() == null)) {
               spinnerLabel = null;
               config = null;
            } else {
               spinnerLabel = spinner.getSelectedItem().toString();
               DrmVendorSpinnerAdapter adapter = (DrmVendorSpinnerAdapter) spinner.getAdapter();
               int selectedIndex = spinner.getSelectedItemPosition();
               // Assumes the vendors list is indexed like the spinner, so position 2 yields
               // vendors.get(2).
               config = adapter.vendors.get(selectedIndex);
            }

            callback.onDrmLogin(nameInput.getText().toString() , detailInput.getText().toString(), spinnerLabel, config);
            break;

         default:
            // Nothing to do
            break;
      }
   }

}
