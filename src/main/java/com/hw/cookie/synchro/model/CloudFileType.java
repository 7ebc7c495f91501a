/*
 * Kinds of files exchanged during synchronisation, each with a numeric id and an optional default
 * mimetype. Two fixed lists split the kinds into book and annotation groups; getAllByDocumentType,
 * getDocumentType, isBookType and isAnnotationType are all derived from those lists.
 * getFileIdentifier builds a file name from the kind and its mimetype extension.
 */
package com.hw.cookie.synchro.model;

import app.util.text.StringHelpers;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.bookari.Mimetypes;

import java.util.Arrays;
import java.util.List;

/**
 * All file type about synchronization
 *
 */
public enum CloudFileType {
    BOOK(0),
    COVER(1, Mimetypes.PNG),
    COVER_THUMBNAIL(2, Mimetypes.PNG),
    NOTE_BACKGROUND(3, Mimetypes.PNG),
    NOTE_THUMBNAIL(4, Mimetypes.PNG),
    NOTE_SKETCH(5, Mimetypes.BINARY),
    BOOK_SAMPLE(6),
    LOCAL_STORAGE(7, Mimetypes.BINARY);

    /**
     * COVER_THUMBNAIL is in neither list, so isBookType and isAnnotationType are both false for it
     * and getDocumentType returns ANNOTATION.
     */
    private static final List<CloudFileType> bookCloudFileTypes = Arrays.asList(BOOK, COVER, BOOK_SAMPLE, LOCAL_STORAGE);

    private static final List<CloudFileType> annotationCloudFileTypes = Arrays.asList(NOTE_BACKGROUND, NOTE_THUMBNAIL,
            NOTE_SKETCH);

    public final int id;

    public final Mimetypes defaultMimetypes;

    private CloudFileType(final int id) {
        this(id, null);
    }

    private CloudFileType(final int id, final Mimetypes defaultMimetypes) {
        this.id = id;
        this.defaultMimetypes = defaultMimetypes;
    }

    public static CloudFileType from(final int id) {
        for (final CloudFileType type : values()) {
            if (type.id == id)
                return type;
        }
        // Unknown ids fall back to BOOK.
        return BOOK;
    }

    public static List<CloudFileType> getAllByDocumentType(final DocumentType documentType) {
        // Any document type other than BOOK, null included, gets the annotation list.
        return documentType == DocumentType.BOOK ? bookCloudFileTypes : annotationCloudFileTypes;
    }

    public DocumentType getDocumentType() {
        return isBookType() ? DocumentType.BOOK : DocumentType.ANNOTATION;
    }

    /**
     * Returns the file identifier for this type, built from its name and extension.
     */
    public String getFileIdentifier() {
        // BOOK and BOOK_SAMPLE have no mimetype, so they use the BINARY extension.
        final String extension = defaultMimetypes != null ? defaultMimetypes.extension : Mimetypes.BINARY.extension;
        if (this == COVER)
            return StringHelpers.concatStrings("cover.", extension);
        else if (this == COVER_THUMBNAIL)
            return StringHelpers.concatStrings("thumbnail.", extension);
        else {
            // For example, NOTE_SKETCH gives "note_sketch." followed by the BINARY extension.
            return name().toLowerCase() + "." + extension;
        }
    }

    public int getId() {
        return id;
    }

    public boolean isAnnotationType() {
        return annotationCloudFileTypes.contains(this);
    }

    public boolean isAttachmentFile() {
        return this == LOCAL_STORAGE;
    }

    public boolean isBookType() {
        return bookCloudFileTypes.contains(this);
    }

}
