/*
 * Drains the owner's queue of recent book view holders on a low-priority thread, looks up each
 * book's sync state, and emits it to the RxJava subscriber as a BookEntry. Every read of
 * recentBooks locks the owning RecentBooksManager, so any other code that touches that queue must
 * lock the same object. The loop ends when the task is cancelled or the queue is found empty.
 * Either way the owner's task is reset, and then the stream completes.
 */
package app.documents.tasks;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;

import app.io.TtsLogEntry;
import app.library.LibraryDataManager;

import java.util.Objects;

public final class BookCloudStatusWorker implements io.reactivex.rxjava3.core.ObservableOnSubscribe {

    public final RecentBooksManager.SynchroLoadTask loadTask;

    public BookCloudStatusWorker(RecentBooksManager.SynchroLoadTask bookQueue) {
        this.loadTask = bookQueue;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        RecentBooksManager.SynchroLoadTask bookQueue = this.loadTask;
        Objects.requireNonNull(bookQueue);
        // The lookups run at minimum priority so they yield to other threads while the list is on
        // screen.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        while (true) {
            if (bookQueue.isCancelled()) {
                bookQueue.owner.resetTask();
                break;
            }
            RecentBooksManager recentBooksManager = bookQueue.owner;
            BookViewHolder bookViewHolder;
            synchronized (recentBooksManager) {
                if (recentBooksManager.recentBooks.isEmpty()) {
                    bookViewHolder = null;
                } else {
                    // removeLast takes the most recently queued holder first, so books added later
                    // are processed before earlier ones.
                    bookViewHolder = recentBooksManager.recentBooks.removeLast();
                }
            }
            if (bookViewHolder != null) {
                BookInfos bookInfos2 = bookViewHolder.book;
                TtsLogEntry ttsLogEntry2 = new TtsLogEntry("AsyncBookCloudStatusLoader", "init[" + bookInfos2.getId() + ", " + bookInfos2.getName2() + "]");
                RecentBooksManager owner = bookQueue.owner;
                // When flushCovers is false the synchronizer is never asked, and every book is
                // reported as LOCAL.
                SynchroState synchroState = owner.flushCovers ? ((LibraryDataManager) owner.activity.getAppModel()).bookSynchronizer.getSynchroState(bookInfos2) : SynchroState.LOCAL;
                ttsLogEntry2.log("synchroState: " + synchroState);
                // The state is stored before the entry is emitted, so a consumer handling the
                // entry can already read it from synchroStates.
                bookQueue.synchroStates.put(new RecentBooksManager.BookSynchroKey(bookInfos2), synchroState);
                ttsLogEntry2.log("synchroStateMap.put");
                RecentBooksManager.BookEntry bookEntry = new RecentBooksManager.BookEntry(bookViewHolder, bookInfos2);
                emitter.onNext(bookEntry);
                ttsLogEntry2.log("publishProgress");
                continue;
            }
            RecentBooksManager recentBooksManager3 = bookQueue.owner;
            boolean finished;
            // Emptiness is checked again under the lock before resetting, so a holder queued after
            // the first check keeps the loop running instead of being dropped.
            synchronized (recentBooksManager3) {
                if (recentBooksManager3.recentBooks.isEmpty()) {
                    recentBooksManager3.resetTask();
                    finished = true;
                } else {
                    finished = false;
                }
            }
            if (finished) {
                break;
            }
        }
        emitter.onComplete();
    }
}
