/*
 * Serves word lookups from a binary dictionary file held open in one RandomAccessFile. The
 * constructor reads the header and sizes an empty entry cache. lookup binary-searches the index
 * through findEntryIndex, which loads entries on demand via readEntry. It then reads the chosen
 * entry's definition bytes and parses them with currentWord set. Each read seeks first, since all
 * methods share the file position.
 */
package app.dictionary.xdxf;

import android.util.Log;

import codec.NoteCodec;
import app.dictionary.model.Dictionary;
import app.dictionary.model.WordDefinition;
import app.io.zip.StringUtils;

import com.hw.cookie.dictionary.model.DictionaryType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Class encapsulating local dictionaries.
 */
public class XdxfDictionary extends Dictionary
{
    public RandomAccessFile file;

    /**
     * Entry cache, one slot per index record; a null slot is read again on next access.
     */
    public XdxfWord[] entries;

    public int indexOffset;

    public byte[] buffer = new byte[256];

    /**
     * Set by lookup just before parsing so XdxfHandler.startElement can fill this entry when not
     * creating entries.
     */
    public XdxfWord currentWord;

    public XdxfDictionary(String fileName) throws IOException
    {
        super.type = DictionaryType.EMBEDDED;
        filePath = fileName;
        file = new RandomAccessFile(fileName, "r");
        try
        {
            // Header order: int index offset, short header size, short language length, language
            // bytes, int entry count.
            indexOffset = file.readInt();
            // header size, not used
            file.readShort();
            short langSize = file.readShort();
            byte[] buf = new byte[langSize];
            file.read(buf, 0, langSize);
            String languages = new String(buf);
            // For example "en-fr" gives localeFrom "en" and localeTo "fr"; a tag with no hyphen
            // throws at languagePair[1], and the catch closes the file.
            String[] languagePair = languages.split("-");
            localeFrom = languagePair[0];
            localeTo = languagePair[1];
            entries = new XdxfWord[file.readInt()];
            getEntryCount();
        }
        catch (IOException | RuntimeException e)
        {
            file.close();
            throw e;
        }
    }

    @Override
    public boolean isAvailable()
    {
        return new File(filePath).exists();
    }

    public static String getLanguageName(Locale locale)
    {
        return StringUtils.capitalize(locale.getDisplayLanguage(locale));
    }

    @Override
    public String getDisplayName()
    {
        if (localeFrom.equals(localeTo))
        {
            return getLanguageName(getLocale());
        }
        StringBuilder builder = new StringBuilder().append(getLanguageName(getLocale())).append(" - ");
        if (fallbackLocale == null)
        {
            // Built once from the abbreviations entry for localeTo and cached.
            fallbackLocale = new Locale(abbreviations.get(localeTo));
        }
        return builder.append(getLanguageName(fallbackLocale)).toString();
    }

    public int getEntryCount()
    {
        return entries.length;
    }

    /**
     * Get word definition
     */
    @Override
    public WordDefinition lookup(String query)
    {
        // The twice-normalized form drives the search; the once-normalized form is checked for an
        // exact match.
        String nWord = NoteCodec.normalizeWord(query);
        String nbWord = NoteCodec.normalizeWord(nWord);
        if (getEntryCount() == 0)
        {
            return null;
        }
        final XdxfWord xdxfWord = readEntry(findEntryIndex(nbWord, 0, getEntryCount() - 1));
        if (xdxfWord == null)
        {
            return null;
        }
        if (xdxfWord.compareWord(nWord) != 0)
        {
            Log.w("XDXFDictionary", "word not found[w.getWord()]: will return closest word");
        }

        // A null definition means the text is not loaded yet; read or parse failures are logged
        // and the entry is still returned.
        if (xdxfWord.definition == null)
        {
            currentWord = xdxfWord;
            try
            {
                byte[] buf = new byte[xdxfWord.defSize];
                file.seek(xdxfWord.defOffset);
                int offset = 0;
                int remaining = xdxfWord.defSize;
                // read can return fewer bytes than asked, so it loops until defSize bytes arrive.
                while (remaining > 0)
                {
                    int cb = file.read(buf, offset, remaining);
                    remaining = remaining - cb;
                    offset = offset + cb;
                }
                String def = new String(buf, 0, xdxfWord.defSize);
                int length = def.length();
                int closeTag = def.indexOf("</ar>");

                try
                {
                    NoteCodec.parseXdxfStream(this, new ByteArrayInputStream(def.getBytes("UTF-8")));
                }
                catch (Exception e)
                {
                    Log.e("XDXFDictionary", e.getMessage(), e);
                }
            }
            catch (Exception e)
            {
                Log.e("XDXFDictionary", "Error when reading : " + e, e);
            }
        }

        return xdxfWord;
    }

    /**
     * Read an entry from the dictionnary [Seek file and get word item, at specified location]
     */
    public final XdxfWord readEntry(int i)
    {
        XdxfWord r = entries[i];
        if (r == null)
        {
            // Records sit 8 bytes apart but four ints are read, so the last two ints of record i
            // are record i+1's first two: an entry ends where the next begins. With i = 3 and
            // indexOffset = 100, reading starts at byte 124.
            int offset = i * 8 + indexOffset;
            try
            {
                file.seek(offset);
                int startWordOffset = file.readInt();
                int startDefOffset = file.readInt();
                int endWordOffset = file.readInt();
                int endDefOffset = file.readInt();
                file.seek(startWordOffset);
                int size = endWordOffset - startWordOffset;
                if (size > buffer.length)
                {
                    // grow the buffer for longer words
                    buffer = new byte[size];
                }
                file.read(buffer, 0, size);
                String word = new String(buffer, 0, size);
                r = new XdxfWord(word, startDefOffset, endDefOffset - startDefOffset);
            }
            catch (Exception e)
            {
                Log.i("XDXFDictionary", e.getMessage());
            }

            entries[i] = r;
        }
        return r;
    }

    /**
     * Return entry index corresponding to query
     */
    public final int findEntryIndex(String query, int start, int end)
    {
        // Lower-bound search: returns the first index whose normalized word is not less than
        // query, or end when all are smaller. With entries a, c, e and query b: (0,2) reads c,
        // then (0,1) reads a, then (1,1) returns 1.
        int mid = (start + end) / 2;
        XdxfWord entry = readEntry(mid);
        if (entry == null)
        {
            return mid;
        }
        int result = entry.getNormalizedWord().compareTo(query);

        if (start >= end)
        {
            // Last hit returned
            return mid;
        }

        // Binary search over the index
        return result < 0 ? findEntryIndex(query, mid + 1, end) : findEntryIndex(query, start, mid);
    }

}
