/*
 * Base for text sorts: subclasses supply getText, which a tertiary collator compares and which is
 * shown truncated to 16 characters as the key.
 */
package app.library.sort;

import java.text.Collator;

import app.io.zip.StringUtils;

public abstract class CollatorSort<T> extends SortBase<T> {
	public final boolean ascending;

	public final Collator collator;

	public CollatorSort(boolean ascending, String defaultKey) {
		super(defaultKey);
		this.ascending = ascending;
		this.collator = Collator.getInstance();
		this.collator.setStrength(Collator.TERTIARY);
	}

	@Override
	public String getSortKey(T object) {
		String sa = getText(object);
		return sa == null || sa.length() == 0 ? "" : StringUtils.truncate(sa, 16);
	}

	@Override
	public int compare(T a1, T a2) {
		// Descending flips the sign: if "a" collates before "b", -1 becomes 1.
		final int sign = (ascending ? 1 : -1);
		return collator.compare(getText(a1), getText(a2)) * sign;
	}
}
