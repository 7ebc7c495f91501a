/*
 * Stores the launcher and the cover-saving flag for a book import callback.
 */
package app.documents.tasks;

import app.library.bookimport.BookImportTask;

public final class ImportOptionsCallback implements BookImportTask.ImportCallback {
    public final BookSyncLauncher importer;
    public final boolean saveCovers;

    public ImportOptionsCallback(BookSyncLauncher importer, boolean saveCovers) {
        this.importer = importer;
        this.saveCovers = saveCovers;
    }
}
