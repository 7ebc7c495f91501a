/*
 * Orders file system items so that folders come before other items, and items of the same kind
 * sort by lowercased display name.
 */
package app.io.zip;

import app.explorer.filesystem.FileSystemItem;

import java.util.Comparator;

public class ItemNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be FileSystemItem instances, or the cast throws.
        final FileSystemItem item1 = (FileSystemItem) o1;
        final FileSystemItem item2 = (FileSystemItem) o2;

        if (item1.isFolder() == item2.isFolder()) {
            return item1.getDisplayName().toLowerCase().compareTo(item2.getDisplayName().toLowerCase());
        } else if (item1.isFolder()) {
            return -1;
        }
        return 1;
    }
}
