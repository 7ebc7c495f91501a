/*
 * A SearchResult built from null and zero arguments; only subclasses or code in this package can
 * create one.
 */
package app.reader.model3;

import com.hw.cookie.ebookreader.model.SearchResult;

public class EmptySearchResult extends SearchResult {

	protected EmptySearchResult() {
		super(null, 0, null, null);
	}

}
