/*
 * Holds the outcome of classifying books by folder: the books added and the books skipped, which
 * the move task excludes from syncing.
 */
package app.library.sync;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.HashSet;
import java.util.Set;

public class SyncResult {
    public final Set<BookInfos> added = new HashSet<>();
    public final Set<BookInfos> skipped = new HashSet<>();
}
