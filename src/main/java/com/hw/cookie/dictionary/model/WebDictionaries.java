package com.hw.cookie.dictionary.model;

/**
 * The built-in web dictionaries. The URL is a MessageFormat pattern: {0} the word, {1} the
 * language code.
 */
public enum WebDictionaries {
    WIKTIONARY("Wiktionary", "http://{1}.wiktionary.org/wiki/{0}"),
    WIKIPEDIA("Wikipedia", "http://{1}.wikipedia.org/wiki/{0}"),
    GOOGLE("Google", "http://www.google.com/search?q={0}");

    private final String name;
    private final String url;

    WebDictionaries(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
