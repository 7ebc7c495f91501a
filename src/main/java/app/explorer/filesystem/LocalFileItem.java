/*
 * Wraps a java.io.File as an explorer item. Each of its three boolean checks is submitted as a
 * callable to FileTasks.executor and waited on, so the caller blocks while another thread touches
 * the file. Other queries go through FileTasks helpers or File directly. Most methods accept a
 * null file and fall back to empty text or fixed booleans. Children are rebuilt from the directory
 * on every listing.
 */
package app.explorer.filesystem;

import android.content.Context;

import app.eula.AppUtils;
import app.io.CanReadCallable;
import app.io.CanWriteCallable;
import app.io.FileTasks;
import app.io.IsHiddenCallable;
import app.util.date.DateFormatFactory;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class LocalFileItem implements FileSystemItem {

    public final DateFormatFactory formatter = DateFormatFactory.getInstance();
    public final File              file;

    public LocalFileItem(File file) {
        this.file = file;
    }

    @Override
    public boolean isHidden() {
        // Each check below runs on FileTasks.executor and blocks the caller until it finishes.
        // (The readable check: the explorer shows a local item as active when it is readable or
        // writable; FolderLoadTask and BookSearchWalker skip the items isBackEntry reports hidden.)
        if (file != null) {
            Future<?> future = FileTasks.executor.submit(new CanReadCallable(file));
            boolean result = false;
            try {
                result = (Boolean) future.get();
            } catch (InterruptedException e) {
                // an interrupted check counts as false
            } catch (ExecutionException e) {
                // The ExecutionException itself, not its cause, is rethrown unchecked. sneakyThrow
                // never returns; the throw keyword only satisfies the compiler's flow check.
                throw sneakyThrow(e);
            }
            // Example: an unreadable file, or an interrupted check, returns false here. A readable
            // file, or a null file that skips the check, returns true.
            if (!result) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isRemote() {
        boolean remote = false;
        if (file != null) {
            Future<?> future = FileTasks.executor.submit(new CanWriteCallable(file));
            boolean result = false;
            try {
                result = (Boolean) future.get();
            } catch (InterruptedException e) {
                // an interrupted check counts as false
            } catch (ExecutionException e) {
                throw sneakyThrow(e);
            }
            // True only when the write check succeeds; a null file, a failed check or an interrupt
            // all give false.
            if (result) {
                remote = true;
            }
        }
        return remote;
    }

    @Override
    public FileSystemItem copyWithLabel(final String newLabel) {
        // Builds a child of this file named by the label, e.g. /sdcard/Books with "x" becomes
        // /sdcard/Books/x. The file must not be null.
        return new LocalFileItem(new File(file.getAbsoluteFile(), newLabel));
    }

    @Override
    public boolean isBackEntry() {
        boolean hidden = false;
        if (file != null) {
            Future<?> future = FileTasks.executor.submit(new IsHiddenCallable(file));
            boolean result = false;
            try {
                result = (Boolean) future.get();
            } catch (InterruptedException e) {
                // an interrupted check counts as false
            } catch (ExecutionException e) {
                throw sneakyThrow(e);
            }
            // Passes on the IsHiddenCallable result; a null file or an interrupt gives false.
            if (result) {
                hidden = true;
            }
        }
        return hidden;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public FileSystemItem getParent() {
        // A root path, whose getParentFile is null, or a null file has no parent item.
        return (file != null && file.getParentFile() != null) ? new LocalFileItem(file.getParentFile()) : null;
    }

    @Override
    public String getPath() {
        return file != null ? file.getAbsolutePath() : "";
    }

    @Override
    public String getUri() {
        return app.io.IoFileUtils.canonicalPath(file);
    }

    @Override
    public String getName() {
        return file == null ? "" : file.getName();
    }

    @Override
    public boolean isFolder() {
        return file != null && FileTasks.isDirectory(file);
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getDetails(Context context) {
        if (file == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // A zero last-modified time leaves out both the date and the " - " separator, unlike the
        // Dropbox item, which keeps the separator.
        if (FileTasks.lastModified(file) != 0) {
            Date modifiedDate = new Date(FileTasks.lastModified(file));
            String date = modifiedDate.getTime() == 0 ? "" : formatter.getDateTimeFormat(DateFormat.SHORT, DateFormat.SHORT).format(modifiedDate);
            result.append(date)
                  .append(" - ");
        }
        // The size is shown only for readable files, so an unreadable file that has a time yields
        // text ending in " - ".
        String sizeStr = file != null && FileTasks.canRead(file) ? AppUtils.Helpers.formatFileSize(context, FileTasks.length(file)) : "";
        result.append(sizeStr);
        return result.toString();
    }

    @Override
    public boolean isReadable() {
        return file != null && FileTasks.canRead(file);
    }

    @Override
    public List<FileSystemItem> listChildren() {
        List<FileSystemItem> result = new ArrayList<>();
        if (file != null) {
            // listFiles returns null for a non-directory or on an I/O error, which yields an empty
            // list. Nothing is cached, so each call reads the directory again and creates new
            // items.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    result.add(new LocalFileItem(f));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isFile() {
        return file != null && FileTasks.isFile(file);
    }

    @Override
    public String toString() {
        return "LocalFileSystemProxy: " + getPath();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any Throwable, checked or not, leaves without a
        // throws clause at the call site.
        throw (T) thrown;
    }
}
