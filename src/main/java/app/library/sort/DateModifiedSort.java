/*
 * Sorts documents by last access date; null documents give a null date.
 */
package app.library.sort;

import app.library.document.DocumentApi;

import java.util.Date;

public class DateModifiedSort<T extends DocumentApi> extends DateSort<T> {

    @Override
    public Date getDate(T object) {
        return object != null ? object.getLastAccess() : null;
    }
}
