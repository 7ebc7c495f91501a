package app.library.bookimport;

/**
 * Must be a FolderImportController, because showNewBooksDialog casts it to one.
 */
public interface BookSearchListener {
}
