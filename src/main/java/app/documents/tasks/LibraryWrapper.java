/*
 * Holds one library data manager reference so it can be passed around.
 */
package app.documents.tasks;

public final class LibraryWrapper {

    public final AndroidLibDataManager library;

    public LibraryWrapper(AndroidLibDataManager library) {
        this.library = library;
    }
}
