package app.library.sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A Comparator that also supplies a display key per item. The no-argument constructor leaves
 * defaultKey as "".
 */
public abstract class SortBase<T> implements Comparator<T> {

    public final String defaultKey;

    public SortBase() {
        defaultKey = "";
    }

    public SortBase(String defaultKey) {
        super();
        this.defaultKey = defaultKey;
    }

    /**
     * Returns the textual form of the object to sort by.
     * It must not be null, and preferably not too long.
     * Sorts that compare by text override this.
     *
     * @param object the object to return form
     * @return the textual form
     */
    public String getText(T object) {
        throw new UnsupportedOperationException();
    }

    /* Computes the associated key */
    public abstract String getSortKey(T object);

    public void sortItems(List<T> items) {
        // Collections.sort is stable and sorts in place, so the list must be modifiable.
        Collections.sort(items, this);
    }
}
