package app.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Hands out date formats for the default locale. DateFormat is not thread-safe, so each call
 * gives a new instance.
 */
public final class DateFormatFactory {

    private static final DateFormatFactory INSTANCE = new DateFormatFactory();

    public static DateFormatFactory getInstance() {
        return INSTANCE;
    }

    /** A date format of the given DateFormat style (SHORT, MEDIUM, LONG, FULL). */
    public DateFormat getFormat(int dateStyle) {
        return DateFormat.getDateInstance(dateStyle, Locale.getDefault());
    }

    public DateFormat dateFormat(int dateStyle) {
        return getFormat(dateStyle);
    }

    /** A date and time format of the given DateFormat styles. */
    public DateFormat getFormat(int dateStyle, int timeStyle) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.getDefault());
    }

    public DateFormat getDateTimeFormat(int dateStyle, int timeStyle) {
        return getFormat(dateStyle, timeStyle);
    }

    /** A format for the given SimpleDateFormat pattern. */
    public SimpleDateFormat forPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
