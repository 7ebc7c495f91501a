/*
 * A base for row mappers that adds helpers for reading integer columns from a ColumnCursor. A NULL
 * column becomes 0 in the int form and null in the Integer form.
 */
package app.query;

import app.database.ColumnCursor;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AbstractRowMapper<T> implements RowMapper<T> {

    public int readInt(ColumnCursor rs, String columnName) throws Exception {
        return rs.isNull(columnName) ? 0 : rs.getInt(columnName);
    }

    public Integer readInteger(ColumnCursor rs, String columnName) throws Exception {
        return rs.isNull(columnName) ? null : rs.getInt(columnName);
    }
}
