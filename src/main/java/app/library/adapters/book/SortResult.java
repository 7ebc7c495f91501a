package app.library.adapters.book;

import java.util.List;

/**
 * The items of a list in their new order.
 */
public class SortResult<T> {

    public final List<T> items;

    public SortResult(List<T> items) {
        this.items = items;
    }
}
