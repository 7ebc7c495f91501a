package app.start;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small OPDS catalog on 127.0.0.1 for the tests: a navigation feed (Novels, Poetry), a paged
 * listing of free books and an EPUB for each book's acquisition link. Poetry answers slowly.
 * The catalog's search link is an OpenSearch description whose template finds books by title.
 * The private shelf asks for HTTP basic credentials (reader / secret) and names its register page.
 * Each book's full entry (publisher, language, content) is at its alternate link; the Novels
 * listing has language facets. The shop sells a priced book.
 */
final class OpdsTestServer extends NanoHTTPD {
    static final String ATOM = "application/atom+xml;profile=opds-catalog";

    OpdsTestServer() {
        super("127.0.0.1", freePort());
        try {
            // Starts the server at once with NanoHTTPD's socket read timeout and daemon threads,
            // so a server left running does not keep the JVM alive. A failure to bind becomes an
            // unchecked exception.
            start(SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        switch (session.getUri()) {
            case "/catalog.atom":
                return feed("Test shelf", null, "<link rel=\"search\" type=\"application/opensearchdescription+xml\" href=\""
                        + url("/opensearch.xml") + "\"/>" + section("Novels", "/novels.atom") + section("Poetry", "/poetry.atom"));
            case "/opensearch.xml":
                return newFixedLengthResponse(Response.Status.OK, "application/opensearchdescription+xml",
                        "<OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\"><ShortName>Test shelf</ShortName>"
                        + "<Url type=\"application/atom+xml\" template=\"" + url("/search.atom?q={searchTerms}&amp;page={startPage?}") + "\"/></OpenSearchDescription>");
            case "/search.atom":
                String q = session.getParms().get("q");
                // A missing q is null, which equalsIgnoreCase rejects, so the answer is an empty
                // feed titled "Search: null".
                return feed("Search: " + q, null, "Book Two".equalsIgnoreCase(q) ? book("Book Two", "two") : "");
            case "/private.atom":
                // The expected header is rebuilt from the fixed credentials and compared as a
                // whole string, so a header differing in any character, including the case of
                // Basic, is refused. The header name is looked up in lower case, as NanoHTTPD
                // stores it.
                String basic = "Basic " + java.util.Base64.getEncoder().encodeToString("reader:secret".getBytes(StandardCharsets.UTF_8));
                if (basic.equals(session.getHeaders().get("authorization"))) {
                    return feed("Private shelf", null, book("Secret Book", "secret"));
                }
                Response denied = newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "login required");
                denied.addHeader("WWW-Authenticate", "Basic realm=\"Test shelf\"");
                // Besides the Basic challenge, the 401 response carries the register page's
                // address in a custom header.
                denied.addHeader("X-OPDS-Register", url("/register"));
                return denied;
            case "/poetry.atom":
                // The delay runs on the request thread before the feed is returned, so the client
                // sees Poetry load slowly.
                sleep(1500);
                return feed("Poetry", null, book("Odes", "odes"));
            case "/novels.atom":
                // This page holds two books and a next link to /novels2.atom, which holds a third.
                // Both facets point back to this same listing.
                return feed("Novels", "/novels2.atom", facet("French", true) + facet("English", false) + book("Book One", "one") + book("Book Two", "two"));
            case "/novels2.atom":
                return feed("Novels", null, book("Book Three", "three"));
            case "/shop.atom":     // a priced book: a buy link with its price, no free or download link
                return feed("Shop", null, "<entry><id>four</id><title>Book Four</title><link rel=\"http://opds-spec.org/acquisition/buy\" type=\"text/html\" href=\""
                        + url("/buy/four") + "\"><opds:price xmlns:opds=\"http://opds-spec.org/2010/catalog\" currencycode=\"EUR\">4.99</opds:price></link></entry>");
            default:
                if (session.getUri().startsWith("/entries/")) {
                    String full = "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\"><dc:publisher>Test Press</dc:publisher>"
                            + "<dc:language>fr</dc:language><content>The whole story.</content>";
                    // The id is cut from the path by dropping the 9 characters of "/entries/" and
                    // the 5 of ".atom", so /entries/one.atom gives "one", and its title parameter
                    // Book+One is read back as "Book One". The short entry's opening tag is then
                    // replaced by one carrying the namespaces and the fuller fields.
                    return newFixedLengthResponse(Response.Status.OK, "application/atom+xml", book(session.getParms().get("title"), session.getUri().substring(9, session.getUri().length() - 5)).replace("<entry>", full));
                }
                if (session.getUri().endsWith(".epub")) {
                    byte[] epub = epub(session.getUri());
                    // The response is sent with an explicit length so it goes out as a
                    // fixed-length body.
                    return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(epub), epub.length);
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    /**
     * The title doubles as the feed id, and a null next leaves out the paging link.
     */
    private Response feed(String title, String next, String entries) {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\">"
                + "<id>" + title + "</id><title>" + title + "</title>"
                + (next == null ? "" : "<link rel=\"next\" type=\"" + ATOM + "\" href=\"" + url(next) + "\"/>")
                + entries + "</feed>";
        return newFixedLengthResponse(Response.Status.OK, "application/atom+xml", body);
    }

    private String section(String title, String path) {
        return "<entry><id>" + path + "</id><title>" + title + "</title>"
                + "<link rel=\"subsection\" type=\"" + ATOM + "\" href=\"" + url(path) + "\"/></entry>";
    }

    private String facet(String title, boolean active) {
        return "<link rel=\"http://opds-spec.org/facet\" xmlns:opds=\"http://opds-spec.org/2010/catalog\" opds:facetGroup=\"Language\" opds:activeFacet=\""
                + active + "\" title=\"" + title + "\" href=\"" + url("/novels.atom") + "\"/>";
    }

    /**
     * The title goes into the alternate link's query with each space turned into +, which the
     * /entries/ branch reads back.
     */
    private String book(String title, String name) {
        return "<entry><id>" + name + "</id><title>" + title + "</title><author><name>Ann Writer</name></author>"
                + "<summary>A short novel.</summary><link rel=\"alternate\" type=\"application/atom+xml;type=entry;profile=opds-catalog\" href=\""
                + url("/entries/" + name + ".atom?title=" + title.replace(' ', '+')) + "\"/>"
                + "<link rel=\"http://opds-spec.org/acquisition/open-access\" type=\"application/epub+zip\" href=\""
                + url("/books/" + name + ".epub") + "\"/></entry>";
    }

    /** A minimal EPUB whose title is the file's name. */
    static byte[] epub(String path) {
        // Strips the directory and the last five characters (".epub"), so /books/one.epub gives
        // "one", which is used as title, identifier and text.
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry first = new ZipEntry("mimetype");
                // The EPUB container expects mimetype as the first entry, uncompressed. A STORED
                // entry needs its size and CRC set before putNextEntry, or ZipOutputStream throws.
                first.setMethod(ZipEntry.STORED);
                first.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                first.setCrc(crc.getValue());
                zip.putNextEntry(first);
                zip.write(mimetype);
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                put(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + name + "</dc:title><dc:identifier id=\"id\">" + name
                        + "</dc:identifier><dc:language>en</dc:language><dc:creator>Ann Writer</dc:creator><dc:publisher>Test Press</dc:publisher></metadata><manifest><item id=\"c\" href=\"c.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c\"/></spine></package>");
                put(zip, "c.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + name + "</title></head><body><p>" + name + "</p></body></html>");
            }
            // The bytes are read only after try-with-resources has closed the zip, which writes
            // its central directory.
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it; the response then goes out
            // without the full delay.
            Thread.currentThread().interrupt();
        }
    }

    private static int freePort() {
        // Port 0 lets the system pick a free port, and the socket closes on return so the server
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
