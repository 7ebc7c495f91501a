package app.explorer;

import androidx.annotation.NonNull;

import app.explorer.filesystem.FileSystemItem;

public interface FileExplorerListener {
    /**
     * Shared null-object listener: it rejects every file and ignores opens and selection changes.
     */
    FileExplorerListener NO_OP = new NoOpListener();

    class NoOpListener implements FileExplorerListener {

        @Override
        public void onOpenFile(@NonNull FileSystemItem fileSystemItem) {}

        @Override
        public boolean onNavigate(@NonNull FileSystemItem document) {
            return false;
        }

        @Override
        public void onSelectionChanged() {}
    }

    /**
     * Called when an item is opened in the FileExplorer.
     *
     * @param item The opened item
     */
    void onOpenFile(@NonNull FileSystemItem item);

    /**
     * Tells whether the given document is accepted.
     *
     * @return true if accepted, false else
     */
    boolean onNavigate(@NonNull FileSystemItem document);

    /**
     * Call when the document selection in the FileExplorer is changed
     */
    void onSelectionChanged();
}
