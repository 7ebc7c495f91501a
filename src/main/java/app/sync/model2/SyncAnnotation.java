/*
 * Sync-side copy of an annotation. fromAnnotation flattens an Annotation into plain fields for
 * transfer. fill and create pour those fields back into an existing or new Annotation through
 * applyTo. The common document fields go through SyncDocumentBase first, then the
 * annotation-specific ones, and highlight-only fields are applied only when the target is a
 * highlight.
 */
package app.sync.model2;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import app.util.text.StringHelpers;
import app.library.document.DocumentApi;
import codec.NoteCodec;

public class SyncAnnotation extends SyncDocumentBase<Annotation> {

    /**
     * Taken from Annotation.contentText and written back to it.
     */
    public String noteText;

    /**
     * Taken from Annotation.text; applyTo writes it back only onto highlights.
     */
    public String highlightText;

    public String start;

    public String end;

    public AnnotationKind kind;

    public ContentType contentType;

    public BackgroundType backgroundType;

    public double page;

    /**
     * Applied only to highlights, like highlightStyle.
     */
    public Integer highlightColor;

    /**
     * Style id; applyTo maps it back with HighlightStyle.from.
     */
    public Integer highlightStyle;

    /**
     * Either null or nonzero, because setBookUuid stores 0 as null.
     */
    public Integer bookUuid;

    public Integer owner;

    /**
     * Reader SDK id, turned back into a ReaderSDK by applyTo.
     */
    public int readerSdk;

    /**
     * Create a SyncAnnotation from a given annotation.
     *
     * @param annotation the Annotation to copy
     * @param bookUuid   the book uuid of this annotation.
     * @return the new SyncAnnotation
     */
    public static SyncAnnotation fromAnnotation(final Annotation annotation, final Integer bookUuid) {
        SyncAnnotation sAnnotation = new SyncAnnotation();
        // fromDocument fills uuid, title, revision, dates and localId before the annotation fields
        // below.
        fromDocument(annotation, sAnnotation);
        sAnnotation.noteText = annotation.contentText;
        sAnnotation.highlightText = annotation.text;
        sAnnotation.highlightColor = annotation.getColor();
        sAnnotation.highlightStyle = annotation.getHighlightStyle().id;
        sAnnotation.start = annotation.startPosition;
        sAnnotation.end = annotation.endPosition;
        sAnnotation.kind = annotation.kind;
        sAnnotation.contentType = annotation.getContentType();
        sAnnotation.backgroundType = annotation.getBackgroundType();
        sAnnotation.page = annotation.pageNumber;
        sAnnotation.setBookUuid(bookUuid);
        sAnnotation.owner = annotation.accountUuid;
        sAnnotation.readerSdk = annotation.getReaderSdk().id;
        return sAnnotation;
    }

    public SyncAnnotation() {
    }

    @Override
    public Annotation fill(Annotation existingAnnotation) {
        Annotation annotation = existingAnnotation;
        applyTo(annotation);
        return annotation;
    }

    @Override
    public Annotation create() {
        // The new annotation is built from kind, which applyTo never writes, so kind must be set
        // before create is called.
        Annotation annotation = NoteCodec.newAnnotation(kind);
        applyTo(annotation);
        return annotation;
    }


    public Annotation applyTo(Annotation annotation) {
        // This calls the base fill, not this class's fill; the overridden fill calls applyTo and
        // would loop.
        super.fill(annotation);
        annotation.contentText = noteText;
        // Only highlights receive text, color and style; for any other kind those fields are
        // ignored.
        if (annotation.isHighlight()) {
            Highlight highlight = (Highlight) annotation;
            highlight.text = highlightText;
            highlight.color = highlightColor;
            highlight.style = HighlightStyle.from(highlightStyle);
        }
        // start goes through setStartPosition, while end is assigned directly.
        annotation.setStartPosition(start);
        annotation.endPosition = end;
        annotation.contentType = contentType;
        annotation.backgroundType = backgroundType;
        annotation.pageNumber = page;
        annotation.accountUuid = owner;
        annotation.readerSdk = ReaderSDK.from(readerSdk);

        return annotation;
    }

    public void setBookUuid(Integer bookUuid) {
        // Normalizes "no book": setBookUuid(0) and setBookUuid(null) both store null, and
        // setBookUuid(42) stores 42.
        this.bookUuid = bookUuid == null || bookUuid == 0 ? null : bookUuid;
    }

    /**
     * Get a String representation.
     *
     * @return a String
     */
    @Override
    public String toString() {
        StringBuilder out = StringHelpers.newBuilder("SyncAnnotation{");
        out.append(super.toString());
        // subtitle and noteTitle are always printed as null.
        out.append("subtitle='").append((String) null).append('\'');
        out.append(", noteTitle='").append((String) null).append('\'');
        out.append(", noteText='");
        StringHelpers.appendStringCharString(out, noteText, '\'', ", highlightText='");
        StringHelpers.appendStringCharString(out, highlightText, '\'', ", start='");
        StringHelpers.appendStringCharString(out, start, '\'', ", end='");
        StringHelpers.appendStringCharString(out, end, '\'', ", kind=");
        out.append(kind);
        out.append(", contentType=").append(contentType);
        out.append(", backgroundType=").append(backgroundType);
        out.append(", page=").append(page);
        out.append(", highlightColor=").append(highlightColor);
        out.append(", highlightStyle=").append(highlightStyle);
        out.append(", bookUuid=").append(bookUuid);
        out.append(", owner=").append(owner);
        out.append(", readerSdk=");
        return StringHelpers.appendIntChar(out, readerSdk, '}');
    }
}
