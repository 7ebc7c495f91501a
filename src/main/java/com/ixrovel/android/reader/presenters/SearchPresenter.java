/*
 * Runs an incremental search in which each background task finds one result for the current
 * criteria. The task posts that result to the view, then calls search again from the result's end
 * location. The chain stops when no result is found, the criteria are null or the search is
 * cancelled, and then one status is posted. View callbacks go through the presenter's handler.
 */
package com.ixrovel.android.reader.presenters;

import app.library.adapters.book.SelectableAdapter;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AddResultTask;
import app.reader.epub.PresenterDelegate;
import app.reader.epub.SearchStatusTask;
import app.reader.model.SearchCriteria;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.SearchResult;

public abstract class SearchPresenter extends PresenterDelegate {
    /**
     * The no-op view absorbs callbacks until a real view is assigned.
     */
    public SearchReaderView view = new NoOpSearchReaderView();
    public final SearchItemFilter filter = new SearchItemFilter();
    public SearchCriteria criteria;
    /**
     * Volatile, so the background task sees changes without locking; isCancelled reads it under
     * the object lock.
     */
    public volatile boolean cancelled;

    public abstract SearchResult findResult(SearchCriteria criteria);

    public abstract void stopSearch();

    public SearchPresenter(AbstractBookReader bookReader) {
        super(bookReader);
    }

    public final synchronized void search(final SearchCriteria searchCriteria, final boolean newSearch) {
        // A new search stops the previous one first. A continuation call returns without work once
        // cancelled.
        if (newSearch) {
            stopSearch();
        } else if (cancelled) {
            return;
        }
        // The task reads criteria when it runs, not when it is posted, so a later search call that
        // replaces criteria changes what an already posted task looks for.
        criteria = searchCriteria;

        Runnable searchTask = new Runnable() {
            @Override
            public void run() {
                if (newSearch) {
                    // Results are reset on the background thread; the view's onCleared is posted
                    // to the handler.
                    resetResults();
                    presenter.handler.post(view::onCleared);
                }

                if (!cancelled) {
                    SearchCriteria current = criteria;
                    if (current != null) {
                        SearchResult result = findResult(current);
                        if (result != null && !isCancelled()) {
                            // exact is true when the book reader reports the result's range on a
                            // page.
                            result.exact = filter.accept(result);
                            AddResultTask addResultTask = new AddResultTask(SearchPresenter.this, result);
                            presenter.handler.post(addResultTask);

                            SearchCriteria nextSearch = criteria;
                            if (nextSearch != null) {
                                // Continues with the same word, end bound and wholeWord flag, from
                                // where this result ends. For example, a match ending at location
                                // L queues a search from L to the same end.
                                search(new SearchCriteria(nextSearch.word, result.endLocation, nextSearch.end, nextSearch.wholeWord), false);
                            }
                            return;
                        }
                        // No more results ends the chain as SUCCEEDED, unless it was cancelled in
                        // the meantime.
                        final SearchReaderView.SearchStatus status = isCancelled() ? SearchReaderView.SearchStatus.CANCELED : SearchReaderView.SearchStatus.SUCCEEDED;
                        SearchStatusTask statusTask = new SearchStatusTask(SearchPresenter.this, status);
                        presenter.handler.post(statusTask);
                        return;
                    }
                }
                // Reached when cancelled before searching or when criteria were cleared.
                final SearchReaderView.SearchStatus status = SearchReaderView.SearchStatus.CANCELED;
                SearchStatusTask statusTask = new SearchStatusTask(SearchPresenter.this, status);
                presenter.handler.post(statusTask);
            }
        };
        presenter.postBackgroundTask("AddSearchTask", searchTask);
    }

    public abstract void resetResults();

    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public interface SearchReaderView {
        void onStatus(SearchStatus status);

        void onResult(SearchResult result);

        void onCleared();

        enum SearchStatus {
            SUCCEEDED,
            FAILED,
            CANCELED
        }
    }

    public class SearchItemFilter implements SelectableAdapter.ItemFilter<SearchResult> {
        @Override
        public boolean accept(SearchResult item) {
            Highlight highlight = new Highlight(item.startLocation, item.endLocation, item.text, item.offset);
            // The result is wrapped in a Highlight only to ask whether its range lies on a page.
            return (getBookReader().isAnnotationOnPage(highlight));
        }
    }

    public static class NoOpSearchReaderView implements SearchReaderView {
        private NoOpSearchReaderView() {
        }

        @Override
        public void onStatus(SearchStatus status) {
        }

        @Override
        public void onResult(SearchResult result) {
        }

        @Override
        public void onCleared() {
        }
    }
}
