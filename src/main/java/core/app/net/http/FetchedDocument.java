package core.app.net.http;

import app.network.ResponseContent;

import core.opds.xml.XmlHelper;

import org.w3c.dom.Document;

/**
 * A fetched catalog page: the XML body and its DOM, or, when the server answered with an HTML
 * page (a login or error page), no body.
 */
public class FetchedDocument {
    public final String url;
    public final int statusCode;
    public final String contentType;
    /** The XML text, null when the answer was not XML. */
    public final String body;
    /** The HTML text of a non-XML answer. */
    public final String html;
    public final Document document;

    public FetchedDocument(String url, int statusCode, String contentType, String body, String html, Document document) {
        this.url = url;
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.body = body;
        this.html = html;
        this.document = document;
    }

    public static FetchedDocument from(String url, ResponseContent content) {
        if (content == null) {
            return new FetchedDocument(url, 0, null, null, null, null);
        }
        String text = content.asString();
        String type = content.getContentType() == null ? "" : content.getContentType().toLowerCase();
        boolean html = type.contains("html") && !type.contains("xhtml+xml");
        if (html || text == null) {
            return new FetchedDocument(url, content.statusCode, content.getContentType(), null, text, null);
        }
        Document document = XmlHelper.parse(text);
        return new FetchedDocument(url, content.statusCode, content.getContentType(), document != null ? text : null,
                document != null ? null : text, document);
    }

    /** The server refused the request (the HTML answer is then a login page). */
    public boolean isUnauthorized() {
        return statusCode == 401 || statusCode == 403;
    }
}
