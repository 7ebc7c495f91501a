/*
 * Records one lookup result: a word definition, the dictionary it came from and the time the entry
 * was created.
 */
package app.dictionary.model;

import app.core.model.Entity;

import com.hw.cookie.dictionary.model.DictionaryType;

import java.util.Date;

public class DictionaryResultEntry extends Entity {

    public DictionaryResultEntry(WordDefinition toDisplay,
            Dictionary dictionaryResult) {
        // The dictionary must be non-null, because its type and id are copied here; later changes
        // to the dictionary do not update these copies.
        this.dictionary = dictionaryResult;
        this.word = toDisplay;
        this.type = dictionary.type;
        dateCreated = new Date();
        dictionaryId = dictionary.id;
    }
    public final DictionaryType type;
    public Date dateCreated;
    public Integer dictionaryId;
    public WordDefinition word;
    public Dictionary dictionary;

    @Override
    public String toString() {
        return "DictionaryResultEntry{" +
                "id=" + null +
                ", word=" + word +
                ", dateCreation=" + dateCreated +
                ", documentId=" + null +
                ", dictionaryId=" + dictionaryId +
                ", normalizedTitle='" + (String) null + '\'' +
                ", dictionary=" + dictionary +
                ", type=" + type +
                '}';
    }
}
