/*
 * Callback from the language spinner that writes the chosen locale into the book's LANGUAGE
 * metadata and flags the presenter as changed.
 */
package app.annotation.presenter;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.util.LanguageSpinnerManager;

import java.util.Locale;

/**
 * Stores the language picked for the book and marks the book changed.
 */
public final class LanguageChangeListener implements LanguageSpinnerManager.LocaleChangeListener {
    public final BookInfosPresenter presenter;

    public LanguageChangeListener(BookInfosPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onLocaleChanged(BookInfos infos, Locale locale) {
        // The locale is stored as Locale.toString, for example "fr_FR" for French in France, or
        // "fr" when there is no country.
        infos.setMetadataValue(TypeMetadata.LANGUAGE, locale.toString());
        presenter.changed = true;
    }
}
