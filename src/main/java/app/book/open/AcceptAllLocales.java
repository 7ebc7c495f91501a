/*
 * Validator that accepts any Locale: the argument is cast to Locale, so a non-null object of
 * another type throws ClassCastException, and otherwise the result is always true.
 */
package app.book.open;

import app.io.zip.Validator;

import java.util.Locale;

public final class AcceptAllLocales implements Validator {

    public static final AcceptAllLocales INSTANCE = new AcceptAllLocales();

    @Override
    public final boolean isValid(Object t) {
        Locale myLocale = (Locale) t;
        return true;
    }
}
