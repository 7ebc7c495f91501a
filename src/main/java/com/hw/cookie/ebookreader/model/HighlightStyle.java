package com.hw.cookie.ebookreader.model;

/**
 * Represents the highlight style
 */
public enum HighlightStyle {
    /**
     * Highlight the text with a colored square shading it.
     */
    STYLE_HIGHLIGHT(0),
    /**
     * Underlign the text with a colored line.
     */
    STYLE_UNDERLINE(1),
    /**
     * Strikethrough the text with a colored line
     */
    STYLE_STRIKETHROUGH(2),
    /**
     * A colored line on the side of the text.
     */
    STYLE_SIDE_MARK(3),
    /**
     * Used for selection purposes in pdf document.
     */
    STYLE_SELECTION(100);

    public int id;

    HighlightStyle(int id) {
        this.id = id;
    }

    /**
     * An unknown id falls back to STYLE_HIGHLIGHT. Ids are not ordinals: STYLE_SELECTION is 100.
     */
    public static HighlightStyle from(int id) {
        for (HighlightStyle style : values()) {
            if (id == style.id) {
                return style;
            }
        }
        return STYLE_HIGHLIGHT;
    }


}
