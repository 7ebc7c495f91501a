/*
 * Base for DRM retrievers that leaves retrieve to subclasses and adds resolveBookId, which opens
 * the book with a reader engine and turns its title, author names, publisher and page count into a
 * metadata string. The provider sits in a public final field for subclasses to use.
 */
package app.drm.bookinfo;

import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.model3.FileMetadata2;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

import java.io.File;
import java.util.ArrayList;

public abstract class AbstractDrmInfoRetriever implements DrmInfoResolver.DrmRetriever {

    public final ReaderEngineProvider readerEngineProvider;

    public AbstractDrmInfoRetriever(ReaderEngineProvider provider) {
        readerEngineProvider = provider;
    }

    /**
     * Returns the data of a FileMetadata2 built from the reader's book infos, or null when
     * readBookInfos reports any error other than ERROR_NONE. _mimeType is used only when format
     * detection returns null or yields no reader.
     */
    public String resolveBookId(File file, String _mimeType) {
        long time = System.currentTimeMillis();
        BookInfos bookInfos = null;
        // prefer the reader for the detected format, else the one for the given mimetype
        String detectedMimetype = Format.detectMimetype(file);
        BookReader reader = detectedMimetype == null ? null : readerEngineProvider.createReaderForMimeType(detectedMimetype, file.getAbsolutePath());
        if (reader == null) {
            reader = readerEngineProvider.createReaderForMimeType(_mimeType, file.getAbsolutePath());
        }
        bookInfos = reader.readBookInfos(file.getAbsolutePath());

        if (bookInfos.error == RmsdkErrorType.ERROR_NONE) {
            ArrayList<String> authors = new ArrayList<>();
            for (Metadata2 author : bookInfos.getAuthors()) {
                authors.add(author.name);
            }

            FileMetadata2 fileMetadata = new FileMetadata2(bookInfos.title, authors, bookInfos.getPublisher(), bookInfos.pageCount);
            long timeDiff = System.currentTimeMillis();
            return fileMetadata.data;
        }
        return null;
    }
}
