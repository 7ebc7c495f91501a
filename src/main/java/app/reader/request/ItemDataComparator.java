package app.reader.request;

import java.util.Comparator;

public final class ItemDataComparator implements Comparator {
    public final Comparator comparator;

    public ItemDataComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Orders UserItems by their data with the wrapped comparator. Other argument types throw
     * ClassCastException.
     */
    public final int compare(Object obj, Object obj2) {
        return comparator.compare(((UserItem) obj).data, ((UserItem) obj2).data);
    }
}
