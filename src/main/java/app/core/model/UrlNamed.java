/*
 * Contract for items that expose a name and a URL string.
 */
package app.core.model;

public interface UrlNamed {
    public String getName();
    
    public String getUrl();
}
