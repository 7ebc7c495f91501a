/*
 * Receives the answer to a two-choice prompt and starts syncing the given books with it.
 */
package app.documents.tasks;

import app.ui.util.BooleanPairCallback;

import com.ixrovel.utils.ImportCoverScheduleStrategy;

import java.util.Collection;
import java.util.Objects;

public final class CoverSaveChoice implements BooleanPairCallback {
    public final BookSyncLauncher importer;
    public final Collection books;
    public final boolean saveCovers;

    public CoverSaveChoice(BookSyncLauncher importer, Collection books, boolean saveCovers) {
        this.importer = importer;
        this.books = books;
        this.saveCovers = saveCovers;
    }

    @Override
    public final void onResult(boolean value1, boolean value2) {
        BookSyncLauncher importer = this.importer;
        boolean saveCovers = this.saveCovers;
        Objects.requireNonNull(importer);
        if (value2) {
            importer.activity.getPreferences3().edit().putString("saveCovers", (value1 ? ImportCoverScheduleStrategy.ALWAYS : ImportCoverScheduleStrategy.NEVER).name()).apply();
        }
        importer.syncBooks(this.books, value1, saveCovers);
    }
}
