/*
 * Splits one line of text with a regular expression and hands out the pieces in order, either as
 * raw strings or parsed as dates using the pattern held in dateFormat.
 */
package app.io.zip;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTokenReader {

    public final String[] tokens;
    public int position;
    public String dateFormat;

    public DateTokenReader(String line, String regulex) {
        tokens = line.split(regulex);
        position = 0;
    }

    public String nextToken() {
        // The position advances even past the end, so every later call also returns null.
        final int index = position++;
        return (index < tokens.length) ? tokens[index] : null;
    }

    public Date nextDate() {
        final String value = nextToken();

        if (value == null || value.length() == 0) {
            return null;
        }

        // A blank or missing token has already returned null, so blank fields need no format.
        if (dateFormat == null) {
            throw new IllegalStateException("No date format given");
        }

        try {
            return new SimpleDateFormat(dateFormat).parse(value);
        } catch (ParseException e) {
            final String message = "Wrong date format. Should be " + dateFormat + " (eg: 15/02/2011)";
            Log.e("SimpleParser", message, e);
            return null;
        }
    }
}
