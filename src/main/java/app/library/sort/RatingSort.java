/*
 * Sorts books by rating value, then by getName2 in plain String order; the key reads like "4/5",
 * or empty with no rating.
 */
package app.library.sort;

import app.library.document.Document2;

import com.hw.cookie.ebookreader.model.BookInfos;

public class RatingSort extends SortBase<BookInfos> {

	public RatingSort(String defaultKey) {
		super(defaultKey);
	}

	@Override
	public String getSortKey(BookInfos bookInfos) {
		final String sortKey;
		Document2 document = bookInfos;
		// The key uses getRating while compare uses getRatingValue.
		Integer rating = document != null ? document.getRating() : null;
		if (rating != null) {
			sortKey = rating + "/5";
		} else {
			sortKey = "";
		}
		return sortKey;
	}

	@Override
	public int compare(BookInfos bi1, BookInfos bi2) {
		int compare = Integer.valueOf(bi1.getRatingValue()).compareTo(bi2.getRatingValue());
		if (compare == 0) {
			compare = bi1.getName2().compareTo(bi2.getName2());
		}
		return compare;
	}
}
