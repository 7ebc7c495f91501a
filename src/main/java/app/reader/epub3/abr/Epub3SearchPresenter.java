/*
 * A search presenter for EPUB 3 whose lookup always returns null, so no results come from it; only
 * the cancelled flag changes, cleared by resetResults and set by stopSearch.
 */
package app.reader.epub3.abr;

import app.reader.epub.AbstractBookReader;
import app.reader.model.SearchCriteria;
import app.reader.model2.EpubBookReader;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;

public class Epub3SearchPresenter extends SearchPresenter {

    public Epub3SearchPresenter(AbstractBookReader presenter) {
        super(presenter);
    }

    @Override
    public SearchResult findResult(SearchCriteria searchCriteria) {
        return null;
    }

    @Override
    public BookReader getBookReader() {
        // Narrows the base reader; a non-EPUB reader throws a ClassCastException here.
        return (EpubBookReader) super.getBookReader();
    }

    @Override
    public void resetResults() {
        cancelled = false;
    }

    @Override
    public void stopSearch() {
        // Stopping an already stopped search leaves the flag set and does nothing more.
        if (!cancelled) {
            cancelled = true;
        }
    }

}
