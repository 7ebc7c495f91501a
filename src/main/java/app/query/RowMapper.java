/*
 * Turns the current row of a ColumnCursor into one object of type T.
 */
package app.query;

import app.database.ColumnCursor;

public interface RowMapper<T> {
    T map(ColumnCursor cursor) throws Exception;
}
