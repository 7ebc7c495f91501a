/*
 * Makes a LocaleItem from the language code alone. The language's display name, taken in the
 * default locale, is used for equality, hashing and text. For example, en_US and en_GB both become
 * "en" with the same name, so they are equal and collapse together in a set.
 */
package app.ui.util;

import app.io.zip.StringUtils;

import java.util.Locale;

/*
 * Locale reduced to its language; items are equal when their display languages match.
 */
public class LanguageLocale extends LocaleItem {
    public final String languageName;

    public LanguageLocale(Locale locale) {
        super(new Locale(locale.getLanguage()));
        this.languageName = locale.getDisplayLanguage();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LanguageLocale)) return false;

        LanguageLocale other = (LanguageLocale) o;
        return this.languageName.equals(other.languageName);
    }

    @Override
    public int hashCode() {
        return languageName.hashCode();
    }

    public String toString() {
        return StringUtils.formatDisplayName(languageName);
    }
}
