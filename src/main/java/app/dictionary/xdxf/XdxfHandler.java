/*
 * SAX handler that fills XdxfWord entries from XDXF article markup. startElement tracks the
 * innermost tag and, at each "ar" article, picks the target entry and creates fresh key and
 * definition builders. characters routes text inside "k" to the key and other text to the
 * definition. endElement stores both on the entry and restores the enclosing tag from tagStack.
 */
package app.dictionary.xdxf;

import app.io.zip.StringUtils;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XdxfHandler extends DefaultHandler
{

    public XdxfWord currentEntry;

    public XdxfDictionary dictionary;

    public boolean creatingNewEntries = false;

    public Stack<String> tagStack = new Stack<String>();

    public StringBuilder definitionBuilder;

    public StringBuilder keyBuilder;

    public String currentTag;

    public XdxfHandler(XdxfDictionary dict, boolean createEntries, XdxfMarker xdxfMarker)
    {
        this.dictionary = dict;
        this.creatingNewEntries = createEntries;
        // The empty sentinel keeps peek working after the outermost element is popped.
        tagStack.push("");
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        if ("k".equals(currentTag))
        {
            if (length <= 1 && ch[start] == ' ')
            {
                // blank key
            }
            else
            {
                // Text is trimmed and cut before its first '(', so "run (verb)" appends "run "
                // with a trailing space.
                String w = new String(ch, start, length).trim();
                int p = w.indexOf('(');
                if (p == -1)
                {
                    keyBuilder.append(w);
                }
                else
                {
                    keyBuilder.append(w.substring(0, p));
                }
            }
        }
        else
        {
            if (currentEntry != null)
            {
                StringBuilder def = definitionBuilder;
                boolean skipNextSpace = false;
                // Leading newlines and spaces are dropped, but if the last dropped char is a space
                // one space is kept: "\n  word" becomes " word", while " \nword" becomes "word".
                while (length > 0 && (ch[start] == '\n' || ch[start] == ' '))
                {
                    if (ch[start] == ' ')
                    {
                        skipNextSpace = true;
                    }
                    else
                    {
                        skipNextSpace = false;
                    }
                    start++;
                    length--;
                }
                if (skipNextSpace)
                {
                    start--;
                    length++;
                }
                if (length > 0)
                {

                    def.append(ch, start, length);
                }
            }

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        String tag = (qName.length() != 0) ? qName : localName;
        // Popping before peek makes currentTag the enclosing element again.
        tagStack.pop();

        if ("ar".equals(tag))
        {
            String def = definitionBuilder.toString();
            // Line-break tags become newlines before the text is stripped.
            currentEntry.definition = StringUtils.strip(def.replace("<br/>", "\n"));
            if (creatingNewEntries)
            {
                ((UnavailableXdxfDictionary) dictionary).getEntryCount();
            }
        }
        else if ("k".equals(tag))
        {
            currentEntry.word = keyBuilder.toString();
        }
        currentTag = tagStack.peek();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        String tag = (qName.length() != 0) ? qName : localName;
        currentTag = tag;
        if ("ar".equals(tag))
        {
            if (creatingNewEntries)
            {
                currentEntry = new XdxfWord();
            }
            else
            {
                // Reuses the entry that XdxfDictionary.lookup placed in currentWord, so parsed
                // text lands on the cached entry.
                currentEntry = dictionary.currentWord;
            }
            keyBuilder = new StringBuilder();
            definitionBuilder = new StringBuilder();
        }
        else if ("xdxf".equals(tag))
        {
            if (dictionary != null)
            {
                // The root element's attributes overwrite the dictionary's language pair.
                dictionary.localeFrom = atts.getValue("lang_from");
                dictionary.localeTo = atts.getValue("lang_to");
            }
        }
        tagStack.push(tag);
    }

}
