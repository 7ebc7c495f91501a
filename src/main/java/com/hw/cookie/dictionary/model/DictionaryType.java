package com.hw.cookie.dictionary.model;

/**
 * Where a dictionary's definitions come from; stored by name in the dictionary table.
 */
public enum DictionaryType {
    /** A .mnodict file read by the app itself. */
    EMBEDDED,
    /** A web page built from a URL pattern ({0} the word, {1} the language). */
    WEB,
    /** An installed application reached by an intent (ColorDict). */
    APPLICATION
}
