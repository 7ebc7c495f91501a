/*
 * Explorer of local storage: it starts at the external storage directory, and a tapped file
 * becomes a file URI that is imported with a MIME type taken from its name.
 */
package app.explorer;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.documents.tasks.BookRequest;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.ui.util.FileStorage;

import java.io.File;

/**
 * Browses the device's storage; a tapped book file is imported into the library.
 */
public class LocalExplorerFragment extends ExplorerFragment {

    @Override
    public FileSystemItem getDefaultFolder() {
        return new LocalFileItem(FileStorage.getExternalDir());
    }

    @Override
    public void onOpenFile(@NonNull FileSystemItem item) {
        String url = Uri.fromFile(new File(item.getPath())).toString();
        BookRequest request = BookRequest.create(url, activity.application.bookImporter.getMimetypeFromFilename(item.getName()));
        // The activity is passed as the dialog host, so the import dialogs belong to this screen.
        new ExplorerDownloadTask(activity.application, request).fetchAndImport(activity);
    }
}
