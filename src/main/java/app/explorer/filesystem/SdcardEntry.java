/*
 * Pairs a storage location item with its SdcardType in two final fields and prints both in
 * toString.
 */
package app.explorer.filesystem;

import com.ixrovel.android.explorer.model.SdcardType;

public class SdcardEntry {
    public final FileSystemItem path;
    public final SdcardType     type;

    public SdcardEntry(FileSystemItem path, SdcardType libraryFolderType) {
        this.path = path;
        this.type = libraryFolderType;
    }

    @Override
    public String toString() {
        return "Sdcard{" + "path=" + path + ", type=" + type + '}';
    }
}
