package app.ui.util;

import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * A one-row cursor describing a shared file: its display name and MIME type.
 */
public final class SingleRowCursor extends MatrixCursor {
    public static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};

    public SingleRowCursor(String name, String type) {
        super(COLUMNS, 1);
        addRow(new Object[]{name, type});
    }
}
