/*
 * Builds HTML fragments of styled div elements into the inherited buffer, and every appender
 * returns this so calls can chain. Each content method opens a div whose inline style attribute
 * comes from a CSSClass, writes the contents HTML-escaped with newlines turned into line breaks,
 * then closes it. getIconClass picks the icon class for a note from its content type and highlight
 * style. The buffer is not created here, so it must be assigned before any append.
 */
package app.notes.export;

import android.content.Context;

import app.pair.AnnotationConverter;
import app.sharing.CloudShareService;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.note.util.CSSClass;

import java.text.DateFormat;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlDivWriter extends HtmlBuffer {
    /**
     * Style 3 is DateFormat.SHORT for both the date and the time.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 3);
    public final Context context;
    public final CloudShareService shareService;
    public final AnnotationConverter discussionManager;

    public HtmlDivWriter(Context context, CloudShareService shareService, AnnotationConverter discussionManager) {
        this.context = context;
        this.shareService = shareService;
        this.discussionManager = discussionManager;
    }

    /**
     * Upper-cases the contents before escaping them; null contents give an empty div.
     */
    public final HtmlDivWriter appendDiv(CSSClass div, String contents) {
        if (contents != null) {
            contents = contents.toUpperCase();
        } else {
            contents = "";
        }
        openDiv(div, null);
        // Newlines become <br /> after escapeHtml4 has processed the text.
        buffer.append(StringEscapeUtils.escapeHtml4(contents).replace("\n", "<br />"));
        closeDiv();
        return this;
    }

    public final HtmlDivWriter appendStyledDiv(CSSClass div, String optStyle, String contents) {
        if (contents == null) {
            contents = "";
        }
        openDiv(div, optStyle);
        buffer.append(StringEscapeUtils.escapeHtml4(contents).replace("\n", "<br />"));
        closeDiv();
        return this;
    }

    /**
     * Writes the icon's style content bare, before the div, then emits two closing tags, so the
     * markup balances only if that content or the caller left one more div open.
     */
    public final HtmlDivWriter appendDivWithIcon(CSSClass div, String contents, CSSClass iconeNoteDiv) {

        if (contents == null) {
            contents = "";
        }

        buffer.append(iconeNoteDiv.styleContent);
        openDiv(div, null);
        buffer.append(StringEscapeUtils.escapeHtml4(contents).replace("\n", "<br />"));
        closeDiv();
        closeDiv();
        return this;
    }

    public final HtmlDivWriter closeDiv() {
        buffer.append("</div>\n");
        return this;
    }

    /**
     * Text, sketch and word notes map by content type. For any other type the highlight style
     * decides: underline and strikethrough get their own icons, any other highlight style gets
     * IMG_HIGHLIGHT_NOTE, and a non-highlight gets EMPTY.
     */
    public final CSSClass getIconClass(Annotation note) {
        switch (note.getContentType()) {
            case TEXT:
                return CSSClass.IMG_TEXT_NOTE;
            case SKETCH:
                return CSSClass.IMG_SKETCH_NOTE;
            case WORD:
                return CSSClass.IMG_WORD_NOTE;
            default:
                if (note.isHighlight()) {
                    switch (note.getHighlightStyle()) {
                        case STYLE_UNDERLINE:
                            return CSSClass.IMG_UNDERLINE_NOTE;
                        case STYLE_STRIKETHROUGH:
                            return CSSClass.IMG_STRIKETHROUGH_NOTE;
                        default:
                            return CSSClass.IMG_HIGHLIGHT_NOTE;
                    }
                }
                return CSSClass.EMPTY;
        }
    }

    /**
     * optStyle is appended verbatim after the class style without escaping, so it must already be
     * valid inside a double-quoted attribute.
     */
    public final HtmlDivWriter openDiv(CSSClass clazz, String optStyle) {
        buffer.append("<div style=\"");
        buffer.append(clazz.styleContent);
        if (optStyle != null) {
            buffer.append(optStyle);
        }
        buffer.append("\">");
        return this;
    }
}
