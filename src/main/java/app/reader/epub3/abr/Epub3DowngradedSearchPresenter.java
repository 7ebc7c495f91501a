/*
 * A search presenter for the downgraded mode whose searchFor and setQuery do nothing, so in this
 * mode no query is stored or run.
 */
package app.reader.epub3.abr;

import app.reader.epub.AbstractBookReader;

import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;

public class Epub3DowngradedSearchPresenter extends DowngradedSearchPresenter {

    public Epub3DowngradedSearchPresenter(AbstractBookReader presenter) {
        super(presenter);
    }

    @Override
    public void searchFor(final String searchString) {

    }

    @Override
    public void setQuery(final String searchString) {

    }
}
