/*
 * Callbacks for deleting, opening and sharing a document of type T.
 */
package app.library.adapters.book;

import app.library.document.DocumentApi;

public interface DocumentActionListener<T extends DocumentApi> {

    public void onDelete(final T t);

    public void onOpen(final T t);

    public void onShare(final T t);
}
