/*
 * Reacts to a new language from the spinner by switching the TTS locale and queuing a background
 * task that handles the book's language change.
 */
package app.reader.panels.tts;

import app.core.android.reader.epub.BookInfosLanguageChangedTask;
import app.reader.epub.BookReaderHolder;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.util.LanguageSpinnerManager;

import java.util.Locale;

public final class LanguageChangeListener implements LanguageSpinnerManager.LocaleChangeListener {
  public final TtsLanguageManager host;

  @Override
  public final void onLocaleChanged(BookInfos infos, Locale locale) {
    TtsLanguageManager host = this.host;
    // The locale is applied only when some locales are available; with an empty list it is left
    // alone, but the task below still runs.
    if (host.availableLocales.size() > 0) {
            host.setLocale(locale);
    }
    BookReaderHolder holder = host.presenter;
    BookInfosLanguageChangedTask task = new BookInfosLanguageChangedTask(holder);
    // Queued through the holder's presenter under the name "OnBookInfosLanguageChangedTask" rather
    // than run here.
    holder.presenter.postBackgroundTask("OnBookInfosLanguageChangedTask", task);
  }

  public LanguageChangeListener(TtsLanguageManager host) {
    this.host = host;
  }

}
