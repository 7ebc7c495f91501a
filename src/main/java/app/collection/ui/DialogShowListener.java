/*
 * Once the color picker dialog is shown, paints the old-color view with a drawable built from the
 * initial color and the default-color flag, then refreshes the new-color view. Both steps run on
 * every show, not only on the first.
 */
package app.collection.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.util.ViewUtils2;

public final class DialogShowListener implements DialogInterface.OnShowListener {
      public final ColorPickerDialog owner;

      public DialogShowListener(ColorPickerDialog colorPickerDialog) {
         this.owner = colorPickerDialog;
      }

      @Override
      public final void onShow(final DialogInterface dialogInterface) {
         ColorPickerDialog colorPickerDialog = this.owner;

         View v = colorPickerDialog.colorOld;
         Drawable d = colorPickerDialog.viewHelper.createDrawable(v, colorPickerDialog.initialColor, colorPickerDialog.defaultColorSelected);
         ViewUtils2.setBackgroundCompat(v, d);
         colorPickerDialog.updateNewColorView();
      }
   }
