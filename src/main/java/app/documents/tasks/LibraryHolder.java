/*
 * Holds one library data manager reference so it can be passed around.
 */
package app.documents.tasks;

public final class LibraryHolder {

    public final AndroidLibDataManager library;

    public LibraryHolder(AndroidLibDataManager library) {
        this.library = library;
    }
}
