/*
 * Common contract for entries in an explorer listing, implemented here by local files, Dropbox
 * entries and the parent-folder back row: identity and paths, display text, boolean flags and
 * child listing.
 */
package app.explorer.filesystem;

import android.content.Context;

import java.util.List;

public interface FileSystemItem {
    boolean isBackEntry();

    boolean isRemote();

    boolean isHidden();

    FileSystemItem getParent();

    String getPath();

    String getUri();

    String getName();

    boolean isFolder();

    String getDisplayName();

    String getDetails(Context context);

    boolean isReadable();

    boolean isSelectable();

    List<FileSystemItem> listChildren();

    FileSystemItem copyWithLabel(String string);

    boolean isFile();
}
