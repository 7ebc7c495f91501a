package app.reader.epub.highlight;

import app.reader.epub.AbstractBookReader;
import app.reader.epub3.abr.Epub3DowngradedSearchPresenter;

/**
 * Text search in a book read by the Readium reading system: the page's script searches
 * (IxrovelReader.search.*) through the reader's JS API.
 */
public class ReadiumDowngradedSearchPresenter extends Epub3DowngradedSearchPresenter {
    public ReaderJsApi readiumJsApi;

    public ReadiumDowngradedSearchPresenter(AbstractBookReader presenter) {
        super(presenter);
    }

    /** Goes on to the next match of the search. */
    @Override
    public void searchFor(String searchString) {
        if (readiumJsApi != null) {
            new SearchRunTask(this, searchString).run();
        }
    }

    /** Starts a new search. */
    @Override
    public void setQuery(String searchString) {
        if (readiumJsApi != null) {
            new SearchStartTask(this, searchString).run();
        }
    }

    /** Ends the search in the page. */
    public void finishSearch() {
        if (readiumJsApi != null) {
            new SearchFinishTask(this).run();
        }
    }
}
