package com.hw.cookie.ebookreader.model;

import android.util.Log;

import app.eula.AppUtils;

import com.hw.cookie.notebook.model.ContentType;

import java.util.Collection;
import java.util.UUID;

/**
 * Represents an highlighting, in the PDF meaning. Highlights can be found in various forms in PDF files
 * <ul>
 * <li>underline</li>
 * <li>strikethrough</li>
 * <li>highlight</li>
 * <li>textnote</li>
 * </ul>
 * <p>
 * These highlights are not the same that the ones we propose in the UI to the user : in the application the highlights are simply some text parts, in the PDF
 * (really verbose) meaning of the word, this means some text part that has been annotated.
 */
public class Highlight extends Annotation {
    /**
     * Both start at 0; computeColor reads whatever values they hold at call time.
     */
    public static int DEFAULT_COLOR;
    public static int WORD_COLOR;

    public HighlightStyle style;

    /**
     * Color is the PDF highlighting color. The latter is coded on a 32 bits integer in the classical RGB color form, the first byte is ignored.
     */
    public int color;
    public int firstPage;
    public int lastPage;

    public Highlight() {
        super(AnnotationKind.HIGHLIGHT);
    }

    /**
     * True only for STYLE_HIGHLIGHT on WORD content. A null highlight gives false.
     */
    public static boolean isWordHighlight(Highlight highlight, HighlightStyle highlightStyle) {
        return highlight != null && highlightStyle == HighlightStyle.STYLE_HIGHLIGHT && highlight.getContentType() == ContentType.WORD;
    }

    /**
     * Unlike Bookmark, this includes the end position, so highlights with the same time and start
     * but different ends get different ids.
     */
    @Override public String createUuid() {
        String uuidCreated = getCreated().getTime() + startPosition + endPosition;
        return "urn:uuid:" + UUID.nameUUIDFromBytes(uuidCreated.getBytes()).toString();
    }

    @Override public Integer getColor() {
        return computeColor();
    }

    @Override public HighlightStyle getHighlightStyle() {
        if(style == null) {
            style = HighlightStyle.STYLE_HIGHLIGHT;
        }
        return style;
    }

    /**
     * Writes back into color. Word highlights always take WORD_COLOR. Plain highlights whose RGB
     * bits are all zero take DEFAULT_COLOR. This reads the raw style field, so a null style skips
     * both branches. The result is forced opaque: 0x00ff0000 becomes 0xffff0000.
     */
    public int computeColor() {
        if (isWordHighlight(this, style)) {
            color = WORD_COLOR;
        } else if (style != null && style == HighlightStyle.STYLE_HIGHLIGHT && (color & 0x00ffffff) == 0) {
            color = DEFAULT_COLOR;
        }
        return 0xff000000 | color;
    }

    /**
     * A null or empty collection leaves firstPage and lastPage unchanged and only logs a warning.
     */
    public void setPageIndexes(Collection<Integer> keys) {
        if (keys != null && keys.iterator().hasNext()) {
            firstPage = AppUtils.Helpers.findMinInteger(keys);
            lastPage = AppUtils.Helpers.findMaxInteger(keys);
        } else {
            Log.w("Highlight", "setStartAndEndPageIndexes, no keys --> Cannot detect the start and end page for this highlight!");
        }
    }

    /**
     * this() runs first and sets the kind to HIGHLIGHT.
     */
    public Highlight(String startPos, String endPos, String text, double pageNumber) {
        this();
        this.startPosition = startPos;
        this.endPosition = endPos;
        this.text = text;
        this.pageNumber = pageNumber;
    }
}
