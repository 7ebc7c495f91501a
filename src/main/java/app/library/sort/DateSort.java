/*
 * Date-based sort: subclasses give getDate, compare orders by it with null dates first, and the
 * key is the date in one shared short format, empty when null.
 */
package app.library.sort;

import app.util.date.DateFormatFactory;

import java.text.DateFormat;
import java.util.Date;

public abstract class DateSort<T> extends SortBase<T> {

    /**
     * Shared by all instances, which is why formatting locks the class.
     */
    public static DateFormat dateFormat = DateFormatFactory.getInstance().getFormat(DateFormat.SHORT);
    public ComparableSort<Date> dateComparator = new ComparableSort<>();

    @Override
    public String getSortKey(T object) {
        return getText(object);
    }

    public abstract Date getDate(T object);

    @Override
    public String getText(T object) {
        Date date = getDate(object);
        if (date == null) {
            return "";
        }
        // the shared DateFormat is not thread-safe
        synchronized (DateSort.class) {
            return dateFormat.format(date);
        }
    }

    @Override
    public int compare(T a1, T a2) {
        return dateComparator.compare(getDate(a1), getDate(a2));
    }
}
