package app.core.content;

import app.library.LibraryDataManager;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Index of the words in the library's book titles, authors and file names, kept in step with the
 * library. update only records what changed (null added stands for every book), so it is cheap
 * under a lock; processPending indexes the recorded books later.
 */
public class ContentIndexer {
    public final LibraryDataManager library;
    /** Word (lower case) to the ids of the books whose title, author or file name holds it. */
    public final Map<String, Set<Integer>> index = new HashMap<>();
    private final Set<Integer> pending = new HashSet<>();
    private boolean pendingAll;

    public ContentIndexer(LibraryDataManager library) {
        this.library = library;
    }

    public synchronized void update(Collection<BookInfos> added, Collection<BookInfos> removed) {
        if (added == null) {
            pendingAll = true;
        } else {
            for (BookInfos book : added) {
                pending.add(book.getId());
            }
        }
        if (removed != null) {
            for (BookInfos book : removed) {
                pending.remove(book.getId());
                for (Set<Integer> ids : index.values()) {
                    ids.remove(book.getId());
                }
            }
        }
    }

    public void processPending() {
        List<BookInfos> books = library.bookSynchronizer.getAllDocuments();
        synchronized (this) {
            if (pendingAll) {
                index.clear();
            }
            for (BookInfos book : books) {
                if (pendingAll || pending.contains(book.getId())) {
                    addWords(book.getId(), book.title);
                    addWords(book.getId(), book.author);
                    addWords(book.getId(), book.fileName);
                    pending.remove(book.getId());
                }
            }
            pendingAll = false;
        }
    }

    private void addWords(Integer id, String text) {
        if (text == null) {
            return;
        }
        for (String word : text.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (!word.isEmpty()) {
                Set<Integer> ids = index.get(word);
                if (ids == null) {
                    ids = new HashSet<>();
                    index.put(word, ids);
                }
                ids.add(id);
            }
        }
    }
}
