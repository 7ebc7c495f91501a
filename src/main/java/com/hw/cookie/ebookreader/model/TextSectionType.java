package com.hw.cookie.ebookreader.model;

/** The kind of block a piece of extracted text belongs to, with the HTML tag it is written in. */
public enum TextSectionType {
    PARAGRAPH("p"),
    HEADER_01("h1"),
    HEADER_02("h2"),
    HEADER_03("h3"),
    HEADER_04("h4"),
    HEADER_05("h5"),
    HEADER_06("h6");

    public final String tag;

    TextSectionType(String tag) {
        this.tag = tag;
    }

    public String getStartTag() {
        return "<" + tag + ">";
    }

    public String getEndTag() {
        return "</" + tag + ">";
    }
}
