/*
 * Requests the current page, then marks each search result exact or not using the presenter's
 * filter. Finally it posts onDone to the UI handler.
 */
package app.reader.epub;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;

import java.util.Objects;

public class SearchResultsTask implements Runnable {

   public final Iterable callback;
   public final Runnable onDone;
   public final SearchPresenter presenter;

   public SearchResultsTask(SearchPresenter presenter, Iterable callback, Runnable onDone) {
      this.presenter = presenter;
      this.callback = callback;
      this.onDone = onDone;
   }

   @Override
   public void run() {
      presenter.presenter.ensureCurrentPageAsync();
      SearchPresenter.SearchItemFilter searchItemFilter = presenter.filter;
      Iterable iterable = callback;
      // A null filter throws before any result is marked. Every item is cast to SearchResult, so
      // any other type fails the cast.
      Objects.requireNonNull(searchItemFilter);
      for (Object o : iterable) {
         SearchResult searchResult = (SearchResult) o;
         searchResult.exact = searchItemFilter.accept(searchResult);
      }
      presenter.presenter.uiHandler.post(onDone);
   }
}
