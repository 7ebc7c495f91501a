/*
 * Accepts a book when the search is null or empty, when its upper-cased name contains the text, or
 * when the BookInfosSearchFilter matches.
 */
package app.reader.filter;

import app.eula.AppUtils;
import app.io.zip.Validator;
import app.reader.search3.BookInfosSearchFilter;

import com.hw.cookie.ebookreader.model.BookInfos;

public class BookSearchFilter implements Validator {
    public final String searchText;
    public final BookInfosSearchFilter matcher;

    public BookSearchFilter(String search) {
        super();
        this.searchText = search;
        matcher = new BookInfosSearchFilter();
    }

    @Override
    public boolean isValid(Object item) {
        BookInfos infos = (BookInfos) item;
        // Checks short-circuit in order; e.g. search "RED" matches the name "Red Sky" through "RED
        // SKY" without calling the matcher.
        return AppUtils.Helpers.isNullOrEmpty(this.searchText)
                || infos.getName2().toUpperCase().contains(this.searchText)
                || matcher.apply(infos, this.searchText);
    }
}
