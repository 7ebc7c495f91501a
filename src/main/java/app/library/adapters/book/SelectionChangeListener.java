package app.library.adapters.book;

/**
 * Told each time a row of a selectable list is toggled.
 */
public interface SelectionChangeListener {
    void onSelectionChanged();
}
