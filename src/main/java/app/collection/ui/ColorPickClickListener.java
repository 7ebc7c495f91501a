/*
 * Turns a click on a color swatch or on the default-color button into a selection on the owning
 * color picker dialog.
 */
package app.collection.ui;

import android.view.View;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ColorPickClickListener implements View.OnClickListener {
      public final ColorPickerDialog owner;

      public ColorPickClickListener(ColorPickerDialog colorPickerDialog) {
         this.owner = colorPickerDialog;
      }

      @Override
      public final void onClick(final View view) {
         int color;
         ColorPickerDialog colorPickerDialog = this.owner;

         if (view.getId() == R.id.default_color) {
            colorPickerDialog.setDefaultColorSelected(true);
            colorPickerDialog.selectSwatch(0);
            return;
         }

         // A String tag is parsed as base 16, so "ff0000" gives 0xff0000, while values past the
         // int range such as "ffff0000" throw NumberFormatException. A tag of any other type falls
         // back to -1.
         if (view.getTag() instanceof String) {
            color = Integer.valueOf(view.getTag().toString(), 16).intValue();
         } else if (view.getTag() instanceof Integer) {
            color = (Integer) view.getTag();
         } else {
            color = -1;
         }
         colorPickerDialog.setDefaultColorSelected(false);
         // OR-ing in 0xff000000 forces full alpha, so 0xff0000 becomes 0xffff0000.
         colorPickerDialog.selectSwatch(color | 0xff000000);
      }
   }
