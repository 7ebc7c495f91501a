/*
 * Collator sort on getName2, empty for null documents; toString reports the order as "order by
 * title ASC" or "DESC".
 */
package app.library.sort;

import app.library.document.DocumentApi;
import app.util.text.StringHelpers;

public class TitleSort<T extends DocumentApi> extends CollatorSort<T> {

	public TitleSort(boolean ascending, String defaultKey) {
		super(ascending, defaultKey);
	}

	@Override
	public String getText(T object) {
		return object != null ? object.getName2() : "";
	}
	
	@Override
	public String toString() {
		return StringHelpers.newBuilder("order by title ").append(ascending ? "ASC" : "DESC").toString();
	}
}
