/*
 * Pairs a SortBase comparator with a preference key, a title resource id and a reversed flag.
 * toString, used for logs, shows the key, title id and comparator but not the reversed flag.
 */
package app.reader.request;

import app.library.sort.SortBase;

public class SortOption<T> {
    public SortBase<T> comparator;
    public boolean reversed;
    public String prefKey;
    public int titleId;

    public SortOption(String prefKey, int titleId, SortBase<T> sortBase, boolean reversed) {
        this.prefKey = prefKey;
        this.titleId = titleId;
        this.comparator = sortBase;
        this.reversed = reversed;
    }

    public String toString() {
        return new StringBuilder("Comparator ").append(this.prefKey).append(" => titleId: ").append(this.titleId).append(", cmparator: ").append(this.comparator).toString();
    }
}
