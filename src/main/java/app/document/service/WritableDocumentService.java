/*
 * Adds a single write operation, saveDocument, to the generic document service.
 */
package app.document.service;

import app.library.document.DocumentApi;

/**
 * Provides document saving methods.
 */
public interface WritableDocumentService<T extends DocumentApi> extends GenericDocumentService<T> {

	public void saveDocument(T annotation);

}
