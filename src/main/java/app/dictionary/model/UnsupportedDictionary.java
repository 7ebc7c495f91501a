/*
 * Dictionary used for rows that failed to load: it is never available, and lookup always throws.
 */
package app.dictionary.model;

public class UnsupportedDictionary extends Dictionary {

    @Override
    public WordDefinition lookup(String word) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

}
