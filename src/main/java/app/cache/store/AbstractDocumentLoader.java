/*
 * Turns query rows into document objects, keeping one instance per document id. map first asks the
 * shared cache; on a miss the subclass builds the object and isAcceptable may reject it. An
 * accepted object gets the common columns, is passed to the metadata and stored-file linkers, is
 * reported to the listener and only then is added to the cache.
 */
package app.cache.store;

import androidx.annotation.NonNull;

import app.database.ColumnCursor;
import app.document.service.DocumentObserver;
import app.library.document.DocumentApi;
import app.query.AbstractRowMapper;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDocumentLoader<T extends DocumentApi> extends AbstractRowMapper {
    public final DocumentCache<T> cache;
    public final DocumentObserver<T> listener;
    public final MetadataLinker<T> metadataLinker;
    public final StoredFileLinker<T> storedFileLinker;
    public List<Integer> ids;

    public interface MetadataLinker<T extends DocumentApi> {
        void linkMetadata(T t);
    }

    public interface StoredFileLinker<T extends DocumentApi> {
        void onStored(T t);
    }

    public static final class NoOpStoredFileLinker<U extends DocumentApi> implements StoredFileLinker<U> {
        @Override
        public void onStored(U u) {
        }

        public NoOpStoredFileLinker() {
        }
    }

    /**
     * Called only on a cache miss. map sets the columns shared by all documents (id, uuid, title,
     * dates, state, reader SDK) afterwards, so the subclass need not read them.
     */
    public abstract @NonNull T createDocument(ColumnCursor cursor) throws Exception;

    /**
     * Returning false makes map return null for the row; the object is then not filled, linked,
     * reported or cached.
     */
    public abstract boolean isAcceptable(T t);

    public AbstractDocumentLoader(DocumentCache<T> documentCache, DocumentObserver<T> documentObserver, MetadataLinker<T> metadataLinker, StoredFileLinker<T> storedFileLinker) {
        this.cache = documentCache;
        this.listener = documentObserver;
        this.metadataLinker = metadataLinker;
        this.storedFileLinker = storedFileLinker;
        this.ids = new ArrayList();
    }

    @Override
    public Object map(ColumnCursor cursorWrapper) throws Exception {
        int id = cursorWrapper.getInt("id");
        // A cached instance is returned as it is: the row's columns are not read into it again.
        DocumentApi documentApi = (DocumentApi) this.cache.get(id);
        if (documentApi == null) {
            documentApi = createDocument(cursorWrapper);
            if (isAcceptable((T) documentApi)) {
                documentApi.setId(id);
                documentApi.setUuid(cursorWrapper.getInt("uuid"));
                documentApi.setTitle(cursorWrapper.getString("title"));
                documentApi.setCreated(cursorWrapper.getDateByName("created"));
                documentApi.setLastAccess(cursorWrapper.getDateByName("last_access"));
                documentApi.setLastUpdate(cursorWrapper.getDateByName("last_edit"));
                // State and reader SDK are stored as integer ids and turned into their enum values
                // here.
                documentApi.setSynchroState(SynchroState.from(cursorWrapper.getInt("state")));
                documentApi.setReaderSdk(ReaderSDK.from(cursorWrapper.getInt("reader_sdk")));
                ((MetadataLinker) this.metadataLinker).linkMetadata(documentApi);
                ((StoredFileLinker) this.storedFileLinker).onStored(documentApi);
                // listener may be null; it is told only about newly built documents, never about
                // cache hits.
                if (this.listener != null) {
                    ((DocumentObserver) this.listener).onDocumentSaved(documentApi);
                }
                ((DocumentCache) this.cache).add(documentApi);
            } else {
                return null;
            }
        }
        return documentApi;
    }
}
