/*
 * Common generic base type for document services; it declares no methods.
 */
package app.document.service;

import app.library.document.DocumentApi;

public interface DocumentServiceBase<T extends DocumentApi> {

}
