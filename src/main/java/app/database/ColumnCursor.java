/*
 * Wraps an Android Cursor so that row mappers can read values by column name. The constructor
 * builds a name-to-index map once, and each getter looks up the name and reads it from the
 * cursor's current row. Dates are read as epoch milliseconds and booleans as integers.
 */
package app.database;

import android.database.Cursor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ColumnCursor {

    public final Cursor cursor;
    /**
     * Filled from the cursor's column names in order. If two columns share a name, the later index
     * overwrites the earlier one.
     */
    public final Map<String, Integer> columnIndexes;

    public ColumnCursor(Cursor cursor) {
        this.cursor = cursor;
        columnIndexes = new HashMap<String, Integer>();
        for (int i = 0; i < cursor.getColumnNames().length; i++) {
            columnIndexes.put(cursor.getColumnName(i), i);
        }
    }

    /**
     * For an unknown name the map returns null, and unboxing that to int throws
     * NullPointerException; every by-name getter behaves this way. Only the value 1 is true, so 2
     * or -1 read as false.
     */
    public boolean getBoolean(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        int intValue = cursor.getInt(columnIndex);
        return intValue == 1;
    }

    public Date getDate(int columnIndex) throws Exception {
        Date date;
        // Checked first so that a NULL column yields a null Date rather than one built from
        // whatever getLong returns for it.
        if (cursor.isNull(columnIndex)) {
            date = null;
        } else {
            long time = cursor.getLong(columnIndex);
            date = new Date(time);
        }
        return date;
    }

    public Date getDateByName(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        return getDate(columnIndex);
    }

    public int getInt(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        return cursor.getInt(columnIndex);
    }

    public long getLong(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        return cursor.getLong(columnIndex);
    }

    public String getString(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        return cursor.getString(columnIndex);
    }

    public boolean isNull(String columnName) throws Exception {
        int columnIndex = columnIndexes.get(columnName);
        return cursor.isNull(columnIndex);
    }

}
