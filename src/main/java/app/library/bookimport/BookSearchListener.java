package app.library.bookimport;

/**
 * Must be a BookSearchHandler, because showNewBooksDialog casts it to one.
 */
public interface BookSearchListener {
}
