package app.database;

import android.database.Cursor;

import app.query.RowMapper;

/**
 * Maps the first column of a row to a value of the given type (Integer, Long, Double, String,
 * byte[]); a NULL column gives null.
 */
public class SingleColumnRowMapper<T> implements RowMapper<T> {

    public final Class<T> type;

    public SingleColumnRowMapper(Class<T> type) {
        this.type = type;
    }

    @Override
    public T map(ColumnCursor columnCursor) throws Exception {
        Cursor cursor = columnCursor.cursor;
        if (cursor.isNull(0)) {
            return null;
        }
        Object value;
        if (type == Integer.class) {
            value = cursor.getInt(0);
        } else if (type == Long.class) {
            value = cursor.getLong(0);
        } else if (type == Double.class) {
            value = cursor.getDouble(0);
        } else if (type == Float.class) {
            value = cursor.getFloat(0);
        } else if (type == Short.class) {
            value = cursor.getShort(0);
        } else if (type == Boolean.class) {
            value = cursor.getInt(0) != 0;
        } else if (type == byte[].class) {
            value = cursor.getBlob(0);
        } else {
            value = cursor.getString(0);
        }
        return type.cast(value);
    }
}
