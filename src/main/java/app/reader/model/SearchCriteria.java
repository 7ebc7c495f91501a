/*
 * Immutable description of a search: the word, the text around it, and whether only whole words
 * match.
 */
package app.reader.model;

public class SearchCriteria {
    public final String beginning;
    public final String end;
    public final String word;
    public final boolean wholeWord;

    /**
     * The word comes first in the parameters even though the fields declare beginning first, so
     * argument order matters.
     */
    public SearchCriteria(String word, String beginning, String end, boolean wholeWord) {
        this.word = word;
        this.beginning = beginning;
        this.end = end;
        this.wholeWord = wholeWord;
    }

    @Override
    public String toString() {
        // The output looks like SearchCriteria{word='cat', beginning='a', end='b',
        // wholeWord=true}, and null strings print as null.
        StringBuilder sb = new StringBuilder("SearchCriteria{word='");
        sb.append(this.word).append('\'').append(", beginning='");
        sb.append(this.beginning).append('\'').append(", end='");
        sb.append(this.end).append('\'').append(", wholeWord=");
        sb.append(this.wholeWord);
        sb.append('}');
        return sb.toString();
    }
}
