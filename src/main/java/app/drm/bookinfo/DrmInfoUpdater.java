package app.drm.bookinfo;

import app.io.zip.StringUtils;
import app.annotation.BookInfosStore;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.utils.reader.MissingAdeptIdException;

import java.io.File;

/**
 * Fills in the missing DRM information of a book from its file, and saves the book when something changed.
 */
public class DrmInfoUpdater {
    public final DrmInfoResolver retrieverFactory;

    public DrmInfoUpdater(DrmInfoResolver retrieverFactory) {
        this.retrieverFactory = retrieverFactory;
    }

    public void updateDrmInfo(BookInfos bookInfos, BookInfosStore bookService) {
        if (bookInfos == null || bookInfos.getFormat() == null) return;

        long time = System.currentTimeMillis();

        String mimetype = bookInfos.getFormat().name;

        boolean isDirty = false;
        File file = bookInfos.getFile();
        DrmInfo2 drmInfo = retrieverFactory.getLazyDrmInfo(file, mimetype);

        // DRM still unknown: take the one found in the file
        if (bookInfos.getDrm() == DRM.UNKNOWN) {
            final DRM drm = drmInfo.getDrm();

            if (!DRM.UNKNOWN.equals(drm)) {
                bookInfos.drm = drm;
                isDirty = true;
            }
        }


        // is Adept DRM but adeptId is missing?
        if (bookInfos.getDrm() == DRM.ADOBE && StringUtils.isEmpty(bookInfos.drmKey)) {
            try {
                bookInfos.drmKey = drmInfo.getAdeptId();
            } catch (MissingAdeptIdException e) {
                // no Adept id in the file: the book is treated as DRM-free
                bookInfos.drm = DRM.NONE;
            }
            isDirty = true;
        }

        // publisher
        if (StringUtils.isEmpty(bookInfos.identifier)) {
            bookInfos.identifier = drmInfo.getPublisher();
            isDirty = true;
        }

        // drm data
        if (StringUtils.isEmpty(bookInfos.getData())) {
            bookInfos.setData(drmInfo.getLicenseId());
            isDirty = true;
        }

        // finally set the manifest into bookInfos
        bookInfos.setCapture(drmInfo.getManifest());

        // update document
        if (isDirty) {
            bookService.prepareDocument(bookInfos);
        }
        long time2 = System.currentTimeMillis();
    }
}
