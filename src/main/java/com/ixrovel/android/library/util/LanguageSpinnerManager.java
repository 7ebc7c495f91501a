/*
 * Fills a Spinner with locale items for a book and writes the user's choice back to the book's
 * language metadata. Locales that pass the filter are wrapped as language or full-locale items and
 * deduplicated through a HashSet. In LANGUAGE mode the list is extended with the TTS locales saved
 * in preferences, and then it is sorted. The preselected item is the book's locale, matched
 * exactly first, then by ISO3 language, then by the device default. A selection listener ignores
 * the first callback for that preselection and, for a later choice that differs from the book's
 * locale, adds LANGUAGE metadata and notifies the LocaleChangeListener.
 */
package com.ixrovel.android.library.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.eula.AppUtils.Helpers;
import app.ui.util.LanguageLocale;
import app.ui.util.LocaleItem;
import app.io.LocaleUtils;
import app.io.zip.StringUtils;
import app.io.zip.Validator;
import app.metadata.model.Metadata2;
import app.util.text.StringHelpers;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import app.log.Logger;
import matching.LocaleMatcher;
import lib.lang.ComparisonUtils;

public class LanguageSpinnerManager {

   public interface LocaleChangeListener {
      void onLocaleChanged(BookInfos bookInfos, Locale locale);
   }

   public enum Type {
      LANGUAGE,
      LOCALE
   }

   /**
    * Ordinal 0 is LANGUAGE, so LANGUAGE yields a LanguageLocale and LOCALE a plain LocaleItem;
    * reordering the enum would swap these.
    */
   public static LocaleItem createLocaleItem(Locale locale, Type type) {
      if (type.ordinal() != 0) {
         return new LocaleItem(locale);
      }
      return new LanguageLocale(locale);
   }

   public static void setupSpinner(final Spinner spinnerLanguages, final BookInfos bookInfos, final LocaleChangeListener localeChangeListener, Validator<Locale> localeFilter, Type type, Locale[] locales) {
      // Without book infos the spinner gets no adapter and no listener.
      if (bookInfos == null) {
         return;
      }
      // Duplicates are removed here by the items' own equality, before TTS items are added.
      HashSet localeItems = new HashSet();
      for (Locale locale : locales) {
         if (localeFilter.isValid(locale)) {
            localeItems.add(createLocaleItem(locale, type));
         }
      }
      ArrayList sortedItems = new ArrayList(localeItems);
      if (type == Type.LANGUAGE) {
         // TTS_LOCALES holds comma-separated locale names, and each unparsable one is logged and
         // skipped. The parsed ones bypass localeFilter and the set, and are always added as
         // LOCALE items.
         String[] ttsLocaleNames = StringUtils.split(BookariApplication.instance.getPreferences().getString("TTS_LOCALES", ""), ",");
         ArrayList<Locale> ttsLocales = new ArrayList<>();
         for (String localeName : ttsLocaleNames) {
            try {
               ttsLocales.add(LocaleUtils.parseLocale(localeName));
            } catch (Exception e) {
               Logger.log(StringHelpers.concat3("Ignore this locale[", localeName, "] as it is not in the right format to be parsed"), new Object[0]);
            }
         }
         for (Locale ttsLocale : ttsLocales) {
            sortedItems.add(createLocaleItem(ttsLocale, Type.LOCALE));
         }
      }
      // Sorting relies on the items' natural ordering.
      Collections.sort(sortedItems);
      final ArrayAdapter arrayAdapter = new ArrayAdapter(spinnerLanguages.getContext(), R.layout.bookinfos_simple_spinner_item, sortedItems);
      arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerLanguages.setAdapter(arrayAdapter);
      Locale bookLocale = Helpers.getBookLocale(bookInfos);
      if (spinnerLanguages.getAdapter() != null) {
         ArrayAdapter spinnerAdapter = (ArrayAdapter) spinnerLanguages.getAdapter();
         int position = -1;
         // First look for an exact locale match, then for an item with the same language
         for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            if (((LocaleMatcher) null).isSameLocale(LocaleUtils.parseLocale(((LocaleItem) spinnerAdapter.getItem(i)).locale.toString()), bookLocale)) {
               position = i;
               break;
            }
         }
         // The second pass compares ISO3 language codes, and an item whose code cannot be derived
         // is logged and skipped.
         if (position == -1) {
            for (int i = 0; i < spinnerAdapter.getCount(); i++) {
               try {
                  if (((LocaleItem) spinnerAdapter.getItem(i)).locale.getISO3Language().equalsIgnoreCase(bookLocale.getISO3Language())) {
                     position = i;
                     break;
                  }
               } catch (Exception e) {
                  StringHelpers.logError(e, StringHelpers.newBuilder(""), "LanguageSpinnerManager", e);
               }
            }
         }
         if (position == -1) {
            // The last resort is the device default locale, found by the items' equality;
            // getPosition returns -1 when it is absent.
            position = spinnerAdapter.getPosition(createLocaleItem(Locale.getDefault(), type));
         }
         // The range check leaves the spinner's own default selection when no match was found.
         if (position >= 0 && position < spinnerLanguages.getAdapter().getCount()) {
            spinnerLanguages.setSelection(position, true);
         }
      }
      // Captured after the setSelection above, so it is the position the first onItemSelected
      // callback is expected to report.
      final int preselectedPosition = spinnerLanguages.getSelectedItemPosition();
      spinnerLanguages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         private boolean initialSelection = true;

         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The first callback for the preselected item is not a user choice.
            if (initialSelection) {
               initialSelection = false;
               if (position == preselectedPosition) {
                  return;
               }
            }
            // Positions outside 0 to count-1 are ignored.
            if (Helpers.checkRange(position, 0, arrayAdapter.getCount() - 1)) {
               LocaleItem localeItem = (LocaleItem) arrayAdapter.getItem(position);
               Locale selectedLocale = LocaleUtils.parseLocale(localeItem.locale.toString());
               String wrapperMessage = "localeWrapper: " + localeItem;
               String wrappedLocaleMessage = "localeWrapper.getLocale(): " + localeItem.locale;
               String selectedMessage = "selectedLocale: " + selectedLocale;
               // Metadata is added and the listener called only when the chosen locale differs
               // from the book's current one, so reselecting the same locale does nothing.
               if (selectedLocale != null && !ComparisonUtils.isEqual(Helpers.getBookLocale(bookInfos), selectedLocale)) {
                  Metadata2 metadata = Metadata2.create(TypeMetadata.LANGUAGE, selectedLocale.toString());
                  // The new LANGUAGE metadata is added to bookInfos before the listener is told.
                  bookInfos.addMetadata(metadata);
                  String languageMessage = "LANGUAGE: " + metadata;
                  localeChangeListener.onLocaleChanged(bookInfos, selectedLocale);
               }
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {
         }
      });
   }
}
