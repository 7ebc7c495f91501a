/*
 * XDXF dictionary subclass built with a null file name whose getEntryCount throws
 * NullPointerException.
 */
package app.dictionary.xdxf;

import java.io.IOException;

public class UnavailableXdxfDictionary extends XdxfDictionary
{
    protected UnavailableXdxfDictionary() throws IOException
    {
        super(null);
    }

    @Override
    public int getEntryCount()
    {
        throw new NullPointerException();
    }

}
