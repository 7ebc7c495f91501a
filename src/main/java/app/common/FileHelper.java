package app.common;

import java.io.File;
import java.io.IOException;

/**
 * Small file helpers: canonical paths, recursive delete and argument checks.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The canonical path of the file, or its absolute path when the file system can't resolve it. */
    public static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Deletes the file, or the folder with everything in it; returns whether nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
