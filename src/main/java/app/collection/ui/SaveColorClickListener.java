/*
 * Save button handler for the colour picker: reports the choice to the picker's listener, stores a
 * newly edited colour among the custom colours, then closes the dialog.
 */
package app.collection.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.util.text.StringHelpers;

public final class SaveColorClickListener implements View.OnClickListener {
   public final ColorPickerDialog popup;

   public SaveColorClickListener(ColorPickerDialog popup) {
      this.popup = popup;
   }

   @Override
   public void onClick(View view) {
      // Inform listener
      ColorPickerDialog.ColorSelectionListener cl = popup.listener;
      boolean ds = popup.defaultColorSelected;
      // Choosing the default colour sends 0 with the flag set, not the selected colour.
      int value = ds ? 0 : popup.selectedColor;
      cl.onColorChanged(value, ds);
      // Save / modify custom colors if in edit mode
      if (popup.userEditing) {
         // Alpha is masked off, so 0xFFFF0000 becomes "ff0000", and leading zeros drop, so
         // 0x0000FF becomes "ff".
         final String selHex = Integer.toHexString(popup.selectedColor & 0x00FFFFFF);
         if (!popup.customColors.contains(selHex) && !popup.systemColorTags.contains(selHex)) {
            SharedPreferences prefs = popup.context.getSharedPreferences("customColors", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            popup.customColors.add(0, Integer.toHexString(popup.selectedColor & 0x00FFFFFF));
            // The new colour goes first, shifting older ones down, and one key per layout child is
            // rewritten from "custom_color_" and the index.
            for (int i = 0; i < popup.customColorsLayout.getChildCount(); i++) {
               edit.putString(StringHelpers.concatInt("custom_color_", i), popup.customColors.get(i));
            }
            edit.apply();
            popup.setColor(popup.selectedColor, true);
         }
      }

      popup.dialog.dismiss();
   }

}
