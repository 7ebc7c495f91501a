package app.drm.bookinfo;

import app.core.model.ValueHolder;
import app.metadata.model.Format;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

import java.io.File;

/**
 * DRM information of a PDF, as its reader engine reports it when reading the book's information;
 * the book id is computed on first use.
 */
public class ReaderEngineDrmRetriever extends AbstractDrmInfoRetriever {

    public ReaderEngineDrmRetriever(ReaderEngineProvider provider) {
        super(provider);
    }

    @Override
    public DrmInfo2 retrieve(final File file) {
        DrmInfoResult result = new DrmInfoResult();
        BookReader reader = readerEngineProvider.createReaderForMimeType(Format.pdfMimetype, file.getAbsolutePath());
        BookInfos bookInfos = reader != null ? reader.readBookInfos(file.getAbsolutePath()) : null;
        result.drm = bookInfos != null && bookInfos.drm != null ? bookInfos.drm : DRM.NONE;
        result.lazyDrm = new ValueHolder() {
            @Override
            public Object get() {
                return resolveBookId(file, Format.pdfMimetype);
            }
        };
        return result;
    }
}
