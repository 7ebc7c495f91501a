/*
 * Callbacks for sync start and end, for each synced record's metadata, and for each saved
 * document.
 */
package app.document.service;

import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;

public interface DocumentObserver<T extends DocumentApi> {
	void onSyncStart();
	
	void onRecordSynced(Metadata2 metadata);
	
	void onDocumentSaved(T document);
	
	void onSyncEnd();

}
