package com.hw.cookie.ebookreader.model;

/**
 * The kind of file a book is stored as. The declaration order matters: ReaderSDK.getReaderSDK
 * switches on the ordinals (PDF and EPUB2 may go to RMSDK, EPUB3 always to READIUM).
 */
public enum FileFormat {
    UNDEFINED,
    PDF,
    EPUB2,
    ACSM,
    CAPTURE,
    EPUB3,
    LCPL;

    public boolean isPdf() {
        return this == PDF;
    }
}
