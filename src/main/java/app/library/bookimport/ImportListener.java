/*
 * Callbacks for import outcomes: completion, with whether the import was full, and a request to
 * sync.
 */
package app.library.bookimport;

public interface ImportListener {

	void onImportFinished(boolean fullImport);

	void notifyDoSync();

}
