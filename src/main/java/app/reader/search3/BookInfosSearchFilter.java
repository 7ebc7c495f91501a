/*
 * Matches a book against a search term by title, then author names, then tag names; the || chain
 * stops at the first match.
 */
package app.reader.search3;

import app.core.model.PairFilter;
import app.io.zip.StringUtils;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;

public class BookInfosSearchFilter implements PairFilter<BookInfos, String> {
	
	/**
	 * True when any metadata entry of the given type has a name matching the filter. A book with
	 * no entries of that type gives false.
	 */
	public static boolean matchesMetadata(final BookInfos b, final TypeMetadata type, final String filter) {
		for (Metadata2 tag : b.getMetadata(type)) {
			if (StringUtils.matches(tag.name, filter)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean apply(BookInfos b, String searchTerm) {
		return StringUtils.matches(b.title, searchTerm)
				 || matchesMetadata(b, TypeMetadata.AUTHOR, searchTerm)
				 || matchesMetadata(b, TypeMetadata.TAG, searchTerm);
	}

}
