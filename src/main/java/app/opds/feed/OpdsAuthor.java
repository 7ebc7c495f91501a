/*
 * Holds an Atom author or contributor's name and uri; toString gives just the name, null included.
 */
package app.opds.feed;

/**
 * An Atom author or contributor.
 */
public class OpdsAuthor {
    public String name;
    public String uri;

    public OpdsAuthor() {
    }

    public OpdsAuthor(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return name;
    }
}
