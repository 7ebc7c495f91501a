/*
 * Cancel button handler for the colour picker: tells the picker's listener the choice was
 * cancelled, then dismisses its dialog.
 */
package app.collection.ui;

import android.view.View;

public final class CancelClickListener2 implements View.OnClickListener {
   public final ColorPickerDialog popup;

   public CancelClickListener2(ColorPickerDialog popup) {
      this.popup = popup;
   }

   @Override
   public void onClick(View view) {
      popup.listener.onCancel();
      popup.dialog.dismiss();
   }

}
