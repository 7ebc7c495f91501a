/*
 * Chooses a DRM retriever from the file's existence and mimetype and runs it, either at once or
 * through a deferred supplier. PDF goes to ReaderEngineDrmRetriever, EPUB to EpubDrmRetriever, and
 * anything else to NoDrmRetriever.
 */
package app.drm.bookinfo;

import app.io.zip.StringUtils;
import app.metadata.model.Format;

import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

import java.io.File;

/**
 * Two methods:
 * - lazy: does nothing until we really need the result
 * - sync: run far longer...
 */
public class DrmInfoResolver {
    public final ReaderEngineProvider readerEngineProvider;

    public DrmInfoResolver(ReaderEngineProvider readerEngineProvider) {
        this.readerEngineProvider = readerEngineProvider;
    }

    /**
     * Interface to implement to retrieve DRM infos
     */
    public interface DrmRetriever {
        DrmInfo2 retrieve(File file);
    }

    /**
     * Fallback for missing files and unsupported types. It returns the shared DrmInfoResult.EMPTY
     * without touching the file.
     */
    public static class NoDrmRetriever implements DrmRetriever {
        @Override
        public DrmInfo2 retrieve(File file) {
            return DrmInfoResult.EMPTY;
        }
    }

    public final DrmInfo2 getDrmInfo(File file, String mimeType) {
        // A missing file skips both real retrievers, so a deleted EPUB gets the empty result.
        final boolean fileExists = file.exists();

        DrmRetriever retriever;
        if (fileExists && StringUtils.isEqual(Format.pdfMimetype, mimeType)) {
            retriever = new ReaderEngineDrmRetriever(readerEngineProvider);

        } else if (fileExists && ReaderEngineProvider.isEpubMimeType(mimeType)) {
            retriever = new EpubDrmRetriever(readerEngineProvider);

        } else {
            retriever = new NoDrmRetriever();
        }

        return retriever.retrieve(file);
    }

    public DrmInfo2 getLazyDrmInfo(File file, String mimeType) {
        return new LazyDrmInfo(new DrmInfoSupplier(this, file, mimeType));
    }
}
