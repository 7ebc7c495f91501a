/*
 * Document cache that indexes file documents by absolute path in byName, besides the id index of
 * its parent; add and remove keep both indexes in step.
 */
package app.cache.store;

import app.library.document.DocumentApi;
import app.library.document.FileDocument;

import java.util.HashMap;
import java.util.Map;

public class DocumentCache2<T extends FileDocument> extends DocumentCache {
    public final Map<String, T> byName = new HashMap();

    @Override
    public void add(DocumentApi documentApi) {
        FileDocument fileDocument = (FileDocument) documentApi;
        if (fileDocument != null && fileDocument.getId() != null) {
            this.documents.put(fileDocument.getId(), fileDocument);
        }
        ((Map) this.byName).put(fileDocument.getAbsolutePath2(), fileDocument);
    }

    @Override
    public void remove(DocumentApi documentApi) {
        FileDocument fileDocument = (FileDocument) documentApi;
        if (fileDocument != null && fileDocument.getId() != null) {
            this.documents.remove(fileDocument.getId());
        }
        this.byName.remove(fileDocument.getAbsolutePath2());
    }
}
