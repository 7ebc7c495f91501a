/*
 * Runs one search at a time and fetches its single result from a SearchResultSource on a
 * background task. Before that it clears the current selection and posts a SearchTimeoutTask to
 * the handler with a 50 ms delay, keeping that task in pendingTask under lock. When the result
 * differs from the previous one, it becomes a pending underline highlight. The main
 * SearchPresenter is stopped and a task is posted to go to the result. Status changes reach the UI
 * thread as NotifyStatusTask posts.
 */
package com.ixrovel.android.reader.presenters;

import app.reader.epub.AbstractBookReader;
import app.reader.epub.NotifyStatusTask;
import app.reader.epub.PresenterDelegate;
import app.reader.epub.SearchHighlightTask;
import app.reader.epub.SearchTimeoutTask;
import app.reader.model.SearchCriteria;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.ebookreader.model.SearchResult;

public abstract class DowngradedSearchPresenter extends PresenterDelegate {
    /**
     * Guards pendingTask, which is written here and reached by other threads through this public
     * field.
     */
    public final Object lock = new Object();
    public Runnable pendingTask;
    public boolean finished;
    public boolean searching;
    public boolean canceled;
    public SearchReaderView searchView;
    public SearchPresenter searchPresenter;
    public Highlight pendingHighlight;

    public DowngradedSearchPresenter(AbstractBookReader bookReader) {
        super(bookReader);
        this.searchPresenter = bookReader.getSearchPresenter();
    }

    public void search(final SearchResultSource source) {
        synchronized (this) {
            // The test and the set share one synchronized block, so of two concurrent calls only
            // one starts a search; a later call returns at once while searching is true.
            if (this.searching)
                return;
            this.searching = true;
            this.canceled = false;
        }

        presenter.getHighlightPresenter().clearSelection();
        Runnable timeoutTask = new SearchTimeoutTask(this);
        synchronized (lock) {
            pendingTask = timeoutTask;
        }

        presenter.handler.postDelayed(timeoutTask, 50L);
        presenter.postBackgroundTask("AddSearchTask", new Runnable() {
            @Override
            public void run() {
                SearchResult result = source.getResult();

                // Cancellation wins over any result; a null result reports Failed.
                if (canceled) {
                    notifyStatus(SearchReaderView.SearchStatus.Canceled);
                } else if (result == null) {
                    notifyStatus(SearchReaderView.SearchStatus.Failed);
                } else {
                    String startPosition = result.startLocation;
                    // Only a result whose start or end differs from the pending highlight does
                    // anything. A repeat of the same range posts no navigation and notifies no
                    // status.
                    if (pendingHighlight == null || !startPosition.equals(pendingHighlight.startPosition) || !result.endLocation.equals(pendingHighlight.endPosition)) {
                        pendingHighlight = new Highlight(startPosition, result.endLocation, result.text, result.offset);
                        pendingHighlight.style = HighlightStyle.STYLE_UNDERLINE;
                        // The criteria are read before stopSearch is called and are passed to
                        // SearchHighlightTask.
                        SearchCriteria criteria = searchPresenter.criteria;
                        searchPresenter.stopSearch();
                        AbstractBookReader bookReader = searchPresenter.presenter;
                        if (bookReader != null) {
                            bookReader.postBackgroundTask("GotoSearchResult", new SearchHighlightTask(searchPresenter, result, criteria));
                        }
                        notifyStatus(SearchReaderView.SearchStatus.Succeeded);
                    }
                }
            }
        });
    }

    public final void notifyStatus(final SearchReaderView.SearchStatus status) {
        NotifyStatusTask statusTask = new NotifyStatusTask(this, status);
        // Always posted to the handler, so the view receives the status on the handler's thread
        // even when called from the background task.
        presenter.handler.post(statusTask);
    }

    public void clearHighlight() {
        HighlightPresenter highlightPresenter = presenter.getHighlightPresenter();
        // An identity test: the shown selection is cleared only when it is this search's own
        // highlight, while the pending reference is always dropped.
        if (pendingHighlight == highlightPresenter.currentHighlight)
            highlightPresenter.clearSelection();
        pendingHighlight = null;
    }

    public abstract void setQuery(String query);

    public abstract void searchFor(final String query);

    public interface SearchResultSource {
        SearchResult getResult();
    }

    public interface SearchReaderView {
        /** The search is still running after its first delay: show that it is in progress. */
        void showSearchProgress();

        /** The search ended with this status. */
        void onSearchStatus(SearchStatus status);

        enum SearchStatus {
            Succeeded,
            Failed,
            Canceled
        }
    }
}
