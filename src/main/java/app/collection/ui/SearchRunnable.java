/*
 * Runs a dictionary lookup for the popup's search text and lays out the popup for the kind of
 * dictionary used. It hides the keyboard, clears old results, falls back to the first available
 * dictionary if none is selected, searches in the dictionary's locale or the book's, and stores
 * the result in the popup's detail field. Embedded dictionaries show the definition inline,
 * application dictionaries receive an intent, and web dictionaries load the result's definition as
 * a URL in the popup's web view. Empty search text only hides the keyboard and clears results.
 */
package app.collection.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dictionary.model.DictionaryResultEntry;
import app.dictionary.model.WordDefinition;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.ui.util.ViewUtils2;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.NetworkUtils;

import java.util.Locale;

public final class SearchRunnable implements Runnable {
   public final DictionarySearchPopup popup;

   public SearchRunnable(DictionarySearchPopup popup) {
      this.popup = popup;
   }

   @Override
   public void run() {
      View view = popup.searchInput;
      InputMethodManager imm = (InputMethodManager) popup.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
      // Results are cleared before the empty check, so searching with an empty box still wipes the
      // previous result.
      popup.clearResults();
      String searchedText = popup.searchInput.getText().toString();
      if (searchedText.length() > 0) {
         boolean fallbackSearch = false;
         if (popup.dictionary == null) {
            fallbackSearch = true;
            Log.i("DictionarySearchPopup", "Attention selectedDictionary = null");
            // Assumes availableDictionaries is non-empty; this fallback choice is not saved as the
            // default below.
            popup.dictionary = popup.availableDictionaries.get(0);
         }
         // The dictionary's own locale wins; the book's locale is used only when the dictionary
         // has none.
         Locale locale = popup.dictionary.getLocale() != null ? (popup.dictionary.getLocale()) : AppUtils.Helpers.getBookLocale(popup.book);
         try {
            WordDefinition wordDefinition = popup.dictionary.search(searchedText, locale);
            DictionaryResultEntry entry = wordDefinition == null ? null : new DictionaryResultEntry(wordDefinition, popup.dictionary);
            popup.detail = entry;
            popup.detail.dictionaryId = popup.dictionary.id;
         } catch (Exception e) {
            Log.w("DictionarySearchPopup", "Error when searching for " + searchedText, e);
            popup.detail = new DictionarySearchPopup.DictionaryEntry(searchedText, popup.dictionary, null);
         }

         DictionaryType dictionaryType = popup.dictionary.type;

         String selectedText = "";

         // Embedded results show the headword the dictionary returned, which may differ from the
         // typed text; application and web types echo the input.
         switch (dictionaryType) {
            case EMBEDDED:
               selectedText = popup.detail.word.word;
               break;

            case APPLICATION:
            case WEB:
               selectedText = popup.searchInput.getText().toString();
               break;
         }

         popup.wordView.setText(selectedText);

         String name = "selectedDictionary.getDictionaryType() " + dictionaryType;

         // Hide
         ViewUtils2.setGone(popup.globalActionsButtons);
         ViewUtils2.setGone(popup.buttonsSeparator);
         ViewUtils2.setGone(popup.openButton);
         ViewUtils2.setGone(popup.saveButton);

         // Show global actions
         ViewUtils2.setVisible(popup.globalActionsButtons);

         name = popup.dictionary.type.name();

         switch (dictionaryType) {
            case EMBEDDED:
               ViewUtils2.setVisible(popup.wordView);
               ViewUtils2.setVisible(popup.embeddedView);
               ViewUtils2.setVisible(popup.definitionView);
               popup.definitionView.setText(StringUtils.toDisplayText(popup.detail.word.definition));
               break;

            case APPLICATION:
               ViewUtils2.setGone(popup.webViewContainer);
               ViewUtils2.setGone(popup.embeddedView);
               // The external application is launched at once; the popup keeps only the word row,
               // with no inline definition.
               Intent sendIntent = AppUtils.Helpers.createDictionaryIntent(popup.context, searchedText);
               popup.context.startActivity(sendIntent);
               ViewUtils2.setVisible(popup.wordView);
               ViewUtils2.setGone(popup.definitionView);
               break;

            case WEB:
               if (popup.openButton != null) {
                  popup.openButton.setText(popup.context.getString(R.string.openBrowserActivity, popup.dictionary.getDisplayName()));
               }
               ViewUtils2.setVisible(popup.openButton);
               ViewUtils2.setVisibilityFlag(popup.buttonsSeparator, AppUtils.Helpers.isDictionaryEngine() && AppUtils.Helpers.isDictionaryEngine());
               ViewUtils2.setVisible(popup.webViewContainer);
               ViewUtils2.setGone(popup.embeddedView);
               String url = popup.detail.word.definition;
               Log.i("DictionarySearchPopup", "Open url " + url);

               // Without a mobile connection the URL is not loaded and an internet-needed dialog
               // is shown instead.
               if (!NetworkUtils.instance.isMobileConnected()) {
                  AppUtils.Helpers.showInternetNeededDialog(popup.dialogHost);
               } else {
                  popup.webView.loadUrl(url);
                  ViewUtils2.setVisible(popup.webViewContainer);
               }
               break;
         }

         AppUtils.Helpers.isDictionaryEngine();
         AppUtils.Helpers.isDictionaryEngine();

         // Remember the chosen dictionary unless it was picked as a fallback
         if (!fallbackSearch) {
            // The default is stored by display name, not id, under the prefDefaultDictionary key.
            popup.preferences.edit()
                  .putString("prefDefaultDictionary", popup.dictionary.getDisplayName())
                  .apply();
         }

         // Logged as a search action for every non-empty search that reaches this point, fallback
         // ones included.
         popup.logDictionaryAction(popup.dictionary, "search");
      }
   }
}
