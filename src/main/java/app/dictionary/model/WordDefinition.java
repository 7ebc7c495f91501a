/*
 * Pairs a word with its definition text; the one-argument constructor leaves definition null.
 */
package app.dictionary.model;

public class WordDefinition {

    public WordDefinition(String word) {
        this.word = word;
        definition = null;
    }
    public WordDefinition(String word, String definition) {
        this.word = word;
        this.definition = definition;
    }
    public String word;
    public String definition;

}
