// Stand-in for com.shockwave.pdfium.PdfDocument (PdfiumAndroid, Android native code only).
// Holds an Apache PDFBox document in place of the native Pdfium handle; see PdfiumCore.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PdfDocument {

    /** Document information: title, author, subject... (empty strings where absent). */
    public static class Meta {
        String title = "";
        String author = "";
        String subject = "";
        String keywords = "";
        String creator = "";
        String producer = "";
        String creationDate = "";
        String modDate = "";

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /** One entry of the outline (table of contents), with its 0-based page index. */
    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<Bookmark>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }

    /** A link of a page: its box in page coordinates, and an in-document page or an URI. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }

    /**
     * The text of one page: one character per entry of text, with its box in page coordinates
     * (null for the separators put between words and lines). Closing it frees nothing.
     */
    public static class TextPage implements Closeable {
        final int pageIndex;
        final String text;
        final List<RectF> charRects;

        TextPage(int pageIndex, String text, List<RectF> charRects) {
            this.pageIndex = pageIndex;
            this.text = text;
            this.charRects = charRects;
        }

        @Override
        public void close() {
        }
    }

    final PDDocument document;
    final ParcelFileDescriptor parcelFileDescriptor;
    final Set<Integer> openedPages = new HashSet<Integer>();

    PdfDocument(PDDocument document, ParcelFileDescriptor parcelFileDescriptor) {
        this.document = document;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    public boolean hasPage(int index) {
        return openedPages.contains(index);
    }

    void close() {
        try {
            document.close();
        } catch (IOException ignored) {
        }
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
        }
    }
}
