/*
 * Document service contract that reports a document's synchro state, prepares documents, and also
 * links stored files for the document loader.
 */
package app.document.service;

import com.hw.cookie.synchro.model.SynchroState;

import app.cache.store.AbstractDocumentLoader;
import app.library.document.DocumentApi;

public interface GenericDocumentService<T extends DocumentApi> extends DocumentServiceBase<T>, AbstractDocumentLoader.StoredFileLinker<T> {
	
	/**
	 * Single-method callback that delivers a result of type T.
	 */
	public interface Callback2<T> {
        public void onResult(T result);
	}
	/**
	 * State of the synchronization progress of a document.
	 */
	SynchroState getSynchroState(T document);

	T prepareDocument(T document);

}
