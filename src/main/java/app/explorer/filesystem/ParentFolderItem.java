/*
 * The back row of a listing. It wraps the folder to return to and reports itself as a back entry,
 * while every other query returns empty text, false or an empty list.
 */
package app.explorer.filesystem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ParentFolderItem implements FileSystemItem {
    /**
     * The folder that navigation returns to; getParent and copyWithLabel both hand back this same
     * object.
     */
    public FileSystemItem parent;

    public ParentFolderItem(FileSystemItem parent) {
        this.parent = parent;
    }

    @Override
    public boolean isBackEntry() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override public boolean isHidden() { return false; }

    @Override
    public FileSystemItem getParent() {
        return parent;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getUri() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getDetails(Context context) {
        return "";
    }

    @Override
    public boolean isReadable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public List<FileSystemItem> listChildren() {
        return new ArrayList<>();
    }

    @Override
    public FileSystemItem copyWithLabel(final String newLabel) {
        // The label is ignored, and the wrapped folder itself is returned rather than a relabelled
        // copy.
        return parent;
    }

    @Override
    public boolean isFile() {
        return false;
    }
}
