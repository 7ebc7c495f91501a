package matching;

import java.util.Locale;

/**
 * Locale comparison used by the book language picker.
 */
public final class LocaleMatcher {
    private LocaleMatcher() {
    }

    /** An exact match: same language, country and variant. */
    public static boolean isSameLocale(Locale locale, Locale other) {
        return locale != null && locale.equals(other);
    }
}
