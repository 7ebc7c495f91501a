/*
 * Dictionary entry that records where its definition lies in the file, as offset and size, and
 * caches its normalized word for ordering and search comparisons.
 */
package app.dictionary.xdxf;

import codec.NoteCodec;
import app.dictionary.model.WordDefinition;

public class XdxfWord extends WordDefinition implements Comparable
{
    public String normalizedWord;

    /**
     * Definition file offset
     */
    public int defOffset;

    /**
     * Definition size in file
     */
    public int defSize;

    public XdxfWord()
    {
        // Used by XdxfHandler when creating entries: no word yet and an empty definition.
        super(null);
        this.definition = "";
    }

    public XdxfWord(String word, int defOffset, int defSize)
    {
        super(word);
        System.out.println("new XDXFWord(" + word + ")");
        this.defOffset = defOffset;
        this.defSize = defSize;
    }

    public final int compareWord(String other)
    {
        return getNormalizedWord().compareTo(other);
    }

    public String getNormalizedWord()
    {
        if (normalizedWord == null)
        {
            // Normalized once and cached; later changes to word are not reflected.
            normalizedWord = NoteCodec.normalizeWord(word);
        }
        return normalizedWord;
    }

    @Override
    public int compareTo(Object that)
    {
        WordDefinition other = (WordDefinition) that;
        // Any WordDefinition that is not an XdxfWord compares as equal.
        return !(other instanceof XdxfWord) ? 0 : this.compareWord(((XdxfWord) other).getNormalizedWord());
    }

    @Override
    public String toString()
    {
        return this.word + " ( " + getNormalizedWord() + " ) : " + definition;
    }

}
