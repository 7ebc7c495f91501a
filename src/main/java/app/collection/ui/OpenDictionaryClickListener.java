/*
 * Click handler that opens the current search result outside the popup and then closes the popup.
 * A web dictionary's definition is used as a URL to view; other dictionaries get an intent built
 * from the typed word.
 */
package app.collection.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.eula.AppUtils;

import com.hw.cookie.dictionary.model.DictionaryType;

public final class OpenDictionaryClickListener implements View.OnClickListener {
   public final DictionarySearchPopup popup;

   public OpenDictionaryClickListener(DictionarySearchPopup popup) {
      this.popup = popup;
   }

   @Override
   public void onClick(View v) {
      // With no result yet nothing is launched, but the dialog is still dismissed below.
      if (popup.detail != null) {
         Intent intent;
         if (popup.dictionary.type == DictionaryType.WEB) {
            String url = popup.detail.word.definition;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         } else {
            String word = popup.searchInput.getText().toString();
            intent = AppUtils.Helpers.createDictionaryIntent(popup.context, word);
         }
         popup.context.startActivity(intent);
      }

      AppUtils.Helpers.dismissDialog(popup.dialogHost, popup.dialog);
   }

}
