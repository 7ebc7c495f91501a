/*
 * Holds what is needed to load one OPDS page: the feed URL, the DocumentReader, the root view,
 * whether to update the title, and the listeners for entry selection, buy buttons and
 * free-download buttons. parseFeed turns a fetched XML document into a NavigationItem. It finds
 * the Atom feed element and hands it to OpdsFeedParser together with the feed reader.
 */
package app.opds.gallery;

import android.view.View;

import app.documents.tasks.StartableTask;

import app.opds.model.DocumentReader;
import app.opds.feed.NavigationItem;
import app.opds.feed.OpdsFeedParser;
import core.opds.xml.XmlHelper;

import org.w3c.dom.Document;

public class OpdsFeedLoader extends StartableTask {

    public final String url;
    public final DocumentReader feed;

    public OpdsClientApi clientApi;
    public final View rootView;

    public final OpdsGalleryController.OnEntrySelectedListener clickListener;
    public final View.OnClickListener buyClickListener;
    public final View.OnClickListener downloadFreeClickListener;
    public final boolean updateTitle;

    public OpdsFeedLoader(OpdsClientApi clientApi, boolean updateTitle, String url,
                          DocumentReader feed,
                          View rootView,
                          OpdsGalleryController.OnEntrySelectedListener clickListener,
                          View.OnClickListener onOpdsBuyClickListener, View.OnClickListener onOpdsDownloadFreeClickListener) {
        this.clientApi = clientApi;
        this.updateTitle = updateTitle;
        this.url = url;
        this.feed = feed;
        this.rootView = rootView;
        this.clickListener = clickListener;
        buyClickListener = onOpdsBuyClickListener;
        downloadFreeClickListener = onOpdsDownloadFreeClickListener;
    }

    /**
     * Returns null when there is no document or when isStarted() is true. Otherwise a parsed item,
     * if any, is stamped with the url argument rather than the url field.
     */
    public final NavigationItem parseFeed(Document document, String url) {
        if (document == null || isStarted()) return null;
        NavigationItem entries = OpdsFeedParser.INSTANCE.parse(feed, XmlHelper.findElement(document, "http://www.w3.org/2005/Atom", "feed"));
        if (entries != null) entries.setUrl(url);
        return entries;
    }
}
