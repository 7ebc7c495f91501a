/*
 * Tracks recently shown book view holders and runs a background lookup of their cloud sync state,
 * one lookup at a time. touchBook and refresh call startTask, which starts a SynchroLoadTask only
 * when none is running and the queue is not empty. The task shares this manager's state map and
 * book service. Results are cached under a BookSynchroKey built from a book's current fields, so
 * any change to those fields misses the cache until the book is looked up again.
 */
package app.documents.tasks;

import app.book.open.BookDocumentService;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RecentBooksManager {
    public final MnoActivity activity;
    public final BookDocumentService bookManager;
    public SynchroLoadTask currentTask;
    public boolean flushCovers;
    /**
     * Most recently touched holder first; touchBook keeps each holder in the queue at most once.
     */
    public LinkedList<BookViewHolder> recentBooks = new LinkedList();
    /**
     * Shared by reference with every SynchroLoadTask and read through getSynchroState under this
     * manager's lock.
     */
    public final Map<BookSynchroKey, SynchroState> synchroStates = new HashMap();

    public static class BookEntry {
        public BookInfos book;
        public BookViewHolder holder;

        public BookEntry(BookViewHolder bookViewHolder, BookInfos bookInfos) {
            this.holder = bookViewHolder;
            this.book = bookInfos;
        }
    }

    /**
     * Snapshot of the book fields that decide its synchronization state.
     */
    public static class BookSynchroKey {
        public final int pageCount;
        public final int pageIndex;
        public final SynchroState state;
        public final long lastModified;
        public final long lastOpened;
        public final long lastRead;

        public BookSynchroKey(BookInfos bookInfos) {
            Integer syncVersion = bookInfos.uuid;
            // pageCount holds the book's uuid, or 0 when that is null; pageIndex holds
            // syncData.value, or 0 when there is no sync data.
            this.pageCount = syncVersion == null ? 0 : syncVersion;
            this.pageIndex = bookInfos.syncData != null ? bookInfos.syncData.value : 0;
            this.state = bookInfos.getSynchroState();
            // getLastAccess and getLastUpdate must be non-null, or building the key throws.
            this.lastOpened = bookInfos.getLastAccess().getTime();
            this.lastModified = bookInfos.getLastUpdate().getTime();
            // A book with no modified date gets lastRead 0.
            this.lastRead = (bookInfos.modified == null ? new Date(0L) : bookInfos.modified).getTime();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BookSynchroKey bookSynchroKey = (BookSynchroKey) obj;
            // All six fields must match. Example: two snapshots that differ only in last update
            // time are different keys, so the state cached for the older one is not returned.
            return this.pageCount == bookSynchroKey.pageCount && this.lastOpened == bookSynchroKey.lastOpened && this.lastModified == bookSynchroKey.lastModified && this.lastRead == bookSynchroKey.lastRead && this.pageIndex == bookSynchroKey.pageIndex && this.state == bookSynchroKey.state;
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier combination and folds each long's two halves with xor.
            // state.hashCode() requires a non-null state.
            int prefix = ((this.state.hashCode() * 31 + this.pageCount) * 31 + this.pageIndex) * 31;
            return ((prefix + (int) (this.lastOpened ^ (this.lastOpened >>> 32))) * 31 + (int) (this.lastModified ^ (this.lastModified >>> 32))) * 31 + (int) (this.lastRead ^ (this.lastRead >>> 32));
        }
    }

    public static class SynchroLoadTask extends StartableTask {
        public final BookDocumentService bookManager;
        public final RecentBooksManager owner;
        public final Map<BookSynchroKey, SynchroState> synchroStates;

        public static void execute(SynchroLoadTask synchroLoadTask, MnoActivity mnoActivity) {
            // The worker runs on an IO thread, and each emitted entry reaches CloudStatusUpdater
            // on the main thread. The stream is bound to the activity lifecycle and ends with it.
            Observable.create(new BookCloudStatusWorker(synchroLoadTask)).compose(mnoActivity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CloudStatusUpdater(synchroLoadTask), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }

        private SynchroLoadTask(RecentBooksManager recentBooksManager) {
            this.owner = recentBooksManager;
            this.bookManager = recentBooksManager.bookManager;
            // The task shares the owner's map and book service rather than keeping its own.
            this.synchroStates = recentBooksManager.synchroStates;
        }
    }

    public RecentBooksManager(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
        this.bookManager = new BookDocumentService(((app.library.LibraryDataManager) mnoActivity.getAppModel()).cloudService, ((app.library.LibraryDataManager) mnoActivity.getAppModel()).bookSynchronizer);
        // Whether sync is available is read once here and read again on each refresh.
        this.flushCovers = ((app.library.LibraryDataManager) mnoActivity.getAppModel()).cloudService.isSyncAvailable();
    }

    public synchronized void refresh() {
        this.flushCovers = ((app.library.LibraryDataManager) this.activity.getAppModel()).cloudService.isSyncAvailable();
        startTask();
    }

    public final synchronized void startTask() {
        // At most one lookup at a time; an empty queue starts nothing.
        if (this.currentTask == null && !this.recentBooks.isEmpty()) {
            this.currentTask = new SynchroLoadTask(this);
            SynchroLoadTask.execute(this.currentTask, this.activity);
        }
    }

    public final synchronized void resetTask() {
        // Clears the running task so that the next touchBook or refresh can start another.
        this.currentTask = null;
    }

    /**
     * The state the status worker found for the book as it stands now; null when not looked up yet.
     */
    public synchronized SynchroState getSynchroState(BookInfos bookInfos) {
        // Builds a key from the book as it stands now, so a book changed since its lookup gives
        // null.
        return this.synchroStates.get(new BookSynchroKey(bookInfos));
    }

    public synchronized void touchBook(BookViewHolder bookViewHolder) {
        // Removing before addFirst moves a holder that is already queued to the front instead of
        // listing it twice.
        if (this.recentBooks.contains(bookViewHolder)) {
            this.recentBooks.remove(bookViewHolder);
        }
        this.recentBooks.addFirst(bookViewHolder);
        startTask();
    }
}
