/*
 * Shared Comparator over FileSystemItem objects that orders by parent path and then by full path,
 * delegating to BookImportTask.compareByPath; other element types fail the cast.
 */
package app.library.bookimport;

import app.explorer.filesystem.FileSystemItem;

import java.util.Comparator;

public final class BookTitleComparator implements Comparator {
    public static final BookTitleComparator INSTANCE = new BookTitleComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        return BookImportTask.compareByPath((FileSystemItem) obj, (FileSystemItem) obj2);
    }
}
