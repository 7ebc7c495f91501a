/*
 * Base model for a reader annotation stored as a document. It holds a kind fixed at construction,
 * text positions and page data, and content and background types that default again whenever they
 * are found null. Subclasses override createUuid, isContentEmpty, getColor and getHighlightStyle;
 * here those return null, false, null or a fixed style. The reader engine comes from the stored
 * readerSdk, or is guessed from the start position's format when that value is missing or UNKNOWN.
 */
package com.hw.cookie.ebookreader.model;

import app.io.zip.StringUtils;
import app.library.document.Document2;
import app.library.sort.DateSort;
import app.reader.model2.BookLocation;
import app.pdf.loader.PageLocation;
import app.display.DisplayOptions;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Date;

public class Annotation extends Document2 {

    public final AnnotationKind kind;
    public double pageNumber;
    public String startPosition;
    public String endPosition;
    public String text;
    public String extra;
    public BackgroundType backgroundType;
    public ContentType contentType;
    public Integer startPageIndex;
    public Integer endPageIndex;
    public String contentText;
    public DisplayOptions source;

    /** The documentId of the book the annotation belongs to (stored as fk_document_id). */
    public Integer pageIndex;
    public final Date date;

    /**
     * The creation time is captured once here in date; content and background get non-null
     * defaults, which the getters re-apply only if a caller nulls these public fields.
     */
    public Annotation(AnnotationKind type) {
        super(DocumentType.ANNOTATION);
        this.kind = type;
        contentType = ContentType.EMPTY;
        backgroundType = BackgroundType.NONE;
        date = new Date();
    }

    /**
     * Tries the formats in a fixed order: first a location BookLocation accepts as valid, then one
     * PageLocation parses as valid; anything else falls back to RMSDK, so the result is never
     * null.
     */
    public static ReaderSDK detectReaderSdk(String location) {
        if (new BookLocation(location, false).isValid()) {
            return ReaderSDK.READIUM;
        }
        if (PageLocation.Companion.parse(location).valid) {
            return ReaderSDK.PDFIUM;
        }
        return ReaderSDK.RMSDK;
    }

    public boolean isHighlight() {
        return kind == AnnotationKind.HIGHLIGHT;
    }

    public boolean isContentEmpty() {
        return false;
    }

    public String createUuid() {
        return null;
    }

    /**
     * Combines the identifying fields using a multiplier of 89 and a seed of 7. Null fields
     * contribute 0, and pageNumber is folded from its 64-bit pattern by xoring its high and low
     * halves.
     */
    public int computeHashCode() {
        int hash = 7;
        hash = 89 * hash + (this.pageIndex != null ? this.pageIndex.hashCode() : 0);
        hash = 89 * hash + this.kind.ordinal();
        hash = 89 * hash + (this.startPosition != null ? this.startPosition.hashCode() : 0);
        hash = 89 * hash + (this.endPosition != null ? this.endPosition.hashCode() : 0);
        hash = 89 * hash + (int) (Double.doubleToLongBits(this.pageNumber) ^ (Double.doubleToLongBits(this.pageNumber) >>> 32));
        hash = 89 * hash + (this.title != null ? this.title.hashCode() : 0);
        hash = 89 * hash + (this.contentText != null ? this.contentText.hashCode() : 0);
        hash = 89 * hash + (this.text != null ? this.text.hashCode() : 0);
        return hash;
    }

    public BackgroundType getBackgroundType() {
        if(backgroundType == null) {
            backgroundType = BackgroundType.NONE;
        }
        return backgroundType;
    }

    public ContentType getContentType() {
        if(contentType == null) {
            contentType = ContentType.EMPTY;
        }
        return contentType;
    }
    public HighlightStyle getHighlightStyle() {
        return HighlightStyle.STYLE_HIGHLIGHT;
    }

    public boolean hasStartPageIndex() {
        return pageIndex != null;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public Integer getColor() {
        return null;
    }

    /**
     * Treats pageNumber as one-based; for example, 5.0 yields 4.0.
     */
    public double getZeroBasedPageNumber() {
        return pageNumber - 1;
    }

    /**
     * Prefers the last update time and falls back to the creation time; the date field is not
     * consulted.
     */
    public Date getDate() {
        return getLastUpdate() != null ? getLastUpdate() : getCreated();
    }

    public enum Info {
        TITLE, TYPE, UPDATE, PAGES
    }

    /**
     * A stored engine other than UNKNOWN wins. Otherwise an empty start position yields UNKNOWN,
     * while a non-empty one is detected again on each call and never cached.
     */
    public ReaderSDK getReaderSdk() {
        ReaderSDK readerSDK = this.readerSdk;
        if(readerSDK == null || readerSDK == ReaderSDK.UNKNOWN) {
            if(StringUtils.isEmpty(startPosition)) {
                readerSDK = ReaderSDK.UNKNOWN;
            } else {
                return detectReaderSdk(startPosition);
            }
        }
        return readerSDK;
    }
    @Override public String toString() {
        return getClass() + "{id=" + documentId + ", uuid=" + uuid + ", " + "revision=" + (syncData == null ? 0 : syncData.value) + ", kind=" + kind +
                ", contentText=" + contentText + ", startPosition=" + startPosition + ", endPosition=" + endPosition + ", pageNumber=" + pageNumber +
                ", dateAnnotation=" + date.getTime() + ", contentType=" + contentType + ", readerSdk=" + this.getReaderSdk() + ", title=" + title + '}';
    }

    /**
     * Sorts by creation time only, ignoring updates; a null element gives a null date.
     */
    public static class DateExtractor extends DateSort {
        @Override public Date getDate(Object t) {
            Annotation annotation = (Annotation) t;
            return annotation != null ? annotation.getCreated() : null;
        }
    }
}
