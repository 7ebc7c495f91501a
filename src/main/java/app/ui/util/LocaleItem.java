/*
 * Locale wrapper for sortable lists. Items sort by their formatted display name but are equal only
 * when the full locales match. compareTo casts its argument, so comparing against a non-LocaleItem
 * throws ClassCastException.
 */
package app.ui.util;

import androidx.annotation.NonNull;

import app.io.zip.StringUtils;

import java.util.Locale;

@SuppressWarnings("rawtypes")
public class LocaleItem implements Comparable {
    public final Locale locale;

    public LocaleItem(Locale locale) {
        this.locale = locale;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        LocaleItem other = (LocaleItem) another;
        return this.toString().compareTo(other.toString());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LocaleItem)) return false;

        LocaleItem other = (LocaleItem) o;
        return this.locale.equals(other.locale);
    }

    @Override
    public int hashCode() {
        return locale.hashCode();
    }

    @NonNull
    public String toString() {
        return StringUtils.formatDisplayName(locale.getDisplayName());
    }
}
