/*
 * Empty type; XdxfHandler's constructor accepts one but never reads it.
 */
package app.dictionary.xdxf;

public class XdxfMarker
{

}
