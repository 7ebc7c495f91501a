package com.ixrovel.android.note.util;

/**
 * Inline styles of the HTML note synthesis. Each styleContent is written into a style attribute
 * and ends with ';' so an extra style can follow it. The IMG_* entries are raw markup instead:
 * each opens one div holding the note's icon, which the writer closes after the title.
 */
public enum CSSClass {
    BODY("font-family:sans-serif;color:#222222;background-color:#ffffff;margin:16px;"),
    CATEGORY("margin:12px 0;padding:0;"),
    CATEGORY_TITLE("font-size:1.3em;font-weight:bold;color:#ffffff;background-color:#4a6fa5;padding:6px 10px;margin-bottom:8px;"),
    NOTE("margin:8px 0 16px 0;padding:8px 10px;border-left:3px solid #4a6fa5;"),
    NOTE_HEADER("font-size:0.8em;color:#777777;margin-bottom:4px;"),
    NOTE_TITLE("font-weight:bold;font-size:1.05em;"),
    NOTE_HIGHLIGHT_TEXT("font-style:italic;margin:6px 0;padding:2px 4px;"),
    NOTE_TEXT("margin:6px 0;"),
    OWNER("font-size:0.8em;color:#777777;text-align:right;"),
    COMMENT_AREA("margin:8px 0 0 16px;padding:6px;background-color:#f2f2f2;"),
    COMMENT_AREA_TITLE("font-size:0.8em;font-weight:bold;color:#555555;margin-bottom:4px;"),
    COMMENT("margin:4px 0;padding:4px 0;border-top:1px solid #dddddd;"),
    COMMENT_TITLE("font-size:0.75em;color:#777777;"),
    COMMENT_TEXT("margin:2px 0;"),
    COMMENT_OWNER("font-size:0.75em;color:#777777;text-align:right;"),
    IMG_TEXT_NOTE(icon("&#9998;")),
    IMG_SKETCH_NOTE(icon("&#9997;")),
    IMG_WORD_NOTE(icon("&#128214;")),
    IMG_HIGHLIGHT_NOTE(icon("<span style=\"background-color:#ffe066;\">&nbsp;A&nbsp;</span>")),
    IMG_UNDERLINE_NOTE(icon("<span style=\"text-decoration:underline;\">&nbsp;A&nbsp;</span>")),
    IMG_STRIKETHROUGH_NOTE(icon("<span style=\"text-decoration:line-through;\">&nbsp;A&nbsp;</span>")),
    EMPTY("<div>");

    public final String styleContent;

    CSSClass(String styleContent) {
        this.styleContent = styleContent;
    }

    private static String icon(String symbol) {
        return "<div style=\"display:flex;align-items:center;\"><span style=\"margin-right:6px;\">" + symbol + "</span>";
    }
}
