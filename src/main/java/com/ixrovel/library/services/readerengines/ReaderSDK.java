/*
 * Identifies the reading engine for a book and picks one from a book's DRM, a file format ordinal
 * or format flags; ReaderEngineProvider turns the chosen constant into a reader. Ids run from -1
 * to 2 and differ from the ordinals by one, e.g. RMSDK has id 0 but ordinal 1.
 */
package com.ixrovel.library.services.readerengines;

import app.core.model.ValueSupplier;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;

import java.util.ArrayList;
import java.util.List;

public enum ReaderSDK {
    UNKNOWN(-1),
    RMSDK(0),
    READIUM(1),
    PDFIUM(2);
    
    public final int id;

    ReaderSDK(int id) {
        this.id = id;
    }

    /**
     * Returns a new mutable list in declaration order on each call.
     */
    public static List<ReaderSDK> asList() {
        ArrayList<ReaderSDK> arrayList = new ArrayList<>();
        arrayList.add(UNKNOWN);
        arrayList.add(RMSDK);
        arrayList.add(READIUM);
        arrayList.add(PDFIUM);
        return arrayList;
    }

    /**
     * Matches on id, so from(0) gives RMSDK; unmatched ids fall back to UNKNOWN.
     */
    public static ReaderSDK from(int id) {
        for (ReaderSDK readerSDK : values()) {
            if (readerSDK.id == id) {
                return readerSDK;
            }
        }
        return UNKNOWN;
    }

    /**
     * URMS and LCP books give UNKNOWN, and ADOBE books give RMSDK only when canUseAdobeDrm is
     * true. Any other book gives RMSDK, or READIUM when that flag is false.
     */
    public static ReaderSDK getReaderSDK(BookInfos book, ReaderSDK preferredEpub3ReaderSDK, ReaderSDK preferredPdfReaderSDK, boolean canUseAdobeDrm) {
        if (book.getDrm() != DRM.URMS && book.getDrm() != DRM.LCP) {
            if (book.getDrm() == DRM.ADOBE) {
                return canUseAdobeDrm ? RMSDK : UNKNOWN;
            }
            book.getFileFormat();
            if (canUseAdobeDrm) {
                return RMSDK;
            }
            return READIUM;
        }
        return UNKNOWN;
    }

    /**
     * Branches on the format's ordinal: 1 and 2 give RMSDK when canUseAdobeDrm is true and READIUM
     * otherwise, 5 gives READIUM, and any other ordinal gives UNKNOWN.
     */
    public static ReaderSDK getReaderSDK(FileFormat format, boolean canUseAdobeDrm) {
        int ordinal = format.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 5) {
                    return UNKNOWN;
                }
                return READIUM;
            }
        } else {
            if (canUseAdobeDrm) {
                return RMSDK;
            }
        }
        if (canUseAdobeDrm) {
            return RMSDK;
        }
        return READIUM;
    }

    /**
     * pdf is checked before epub, and epub before lcpl, so pdf=true with epub=true gives PDFIUM.
     */
    public static ReaderSDK getReaderSDK(ValueSupplier<FileFormat> fileFormatProvider, boolean pdf, boolean epub, boolean lcpl, boolean canUseAdobeDrm) {
        // PDF files go to Pdfium; EPUB and LCPL files to Readium
        if (pdf) {
            return PDFIUM;
        } else if (epub) {
            return READIUM;
        } else if (lcpl) {
            return READIUM;
        } else {
            return UNKNOWN;
        }
    }
}
