package com.hw.cookie.dictionary.model;

/**
 * Where a dictionary's definitions come from; stored by name in the dictionary table.
 */
public enum DictionaryType {
    /** A .mnodict file read by the app itself. */
    EMBEDDED(0),
    /** A web page built from a URL pattern ({0} the word, {1} the language). */
    WEB(1),
    /** An installed application reached by an intent (ColorDict). */
    APPLICATION(2);

    /** Place in the dictionary lists: embedded ones first, then web, then applications. */
    public final int order;

    DictionaryType(int order) {
        this.order = order;
    }
}
