/*
 * Natural-order sort that puts nulls first and uses toString as the key, empty for null;
 * defaultKey is empty from SortBase's no-arg constructor.
 */
package app.library.sort;

public class ComparableSort<T extends Comparable<T>> extends SortBase<T> {

    @Override
    public String getSortKey(T object) {
        return object == null ? "" : object.toString();
    }

    @Override
    public int compare(T object1, T object2) {
        if (object1 == null && object2 == null) {
            return 0;
        } else if (object1 == null) {
            return -1;
        } else if (object2 == null) {
            return 1;
        } else {
            return object1.compareTo(object2);
        }
    }
}
