/*
 * Opens an EPUB for a book, picks one package from it, starts a local HTTP server for that
 * package, and shows its first spine item in a ReaderView. open has to succeed before
 * showFirstPage, which otherwise finishes the view. The book comes in either as BookInfos or as an
 * id looked up in the library's book DAO.
 */
package app.reader.epub.readium;

import app.drm.bookinfo.BookariManifest;
import app.reader.model2.EpubBookReader;
import app.reader.webview.callbacks.ReaderView;
import app.server.MnoEpubServer;
import app.server.http.HttpServerConfig;
import app.io.zip.StringUtils;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.ixrovel.android.library.BookariApplication;

import java.util.List;

import org.readium.sdk.android.Package;
import org.readium.sdk.android.SpineItem;

public class ReadiumBookLoader {
    public final BookariApplication application;
    public final ReaderView webPageView;
    public BookInfos bookInfos;
    public EpubBookReader bookReader;
    public Package currentPackage;
    public MnoEpubServer server;

    public ReadiumBookLoader(BookariApplication application, ReaderView webPageView, BookInfos bookInfos) {
        this.application = application;
        this.webPageView = webPageView;
        this.bookInfos = bookInfos;
    }

    public ReadiumBookLoader(BookariApplication application, ReaderView webPageView, int bookId) {
        this.application = application;
        this.webPageView = webPageView;
        // If this leaves bookInfos null, open returns false without opening anything.
        this.bookInfos = (BookInfos) application.libraryManager.bookDao.findById(bookId);
    }

    public boolean open() {
        if (bookInfos == null) {
            return false;
        }

        bookReader = new EpubBookReader();
        // Only a COMPLETE open mode leads to a package being chosen; any other mode leaves
        // currentPackage null and open returns false.
        final BookReader.OpenMode opemMode = bookReader.tryOpen(bookInfos.getAbsolutePath2(), BookReader.OpenMode.COMPLETE);
        currentPackage = null;
        if (opemMode == BookReader.OpenMode.COMPLETE) {
            List<Package> packageList = bookReader.container.getPackages();
            // A single package is used as is.
            if (packageList.size() == 1) {
                currentPackage = packageList.get(0);
            } else {
                // With several packages, the one whose path equals the capture manifest's web view
                // folder is used; if none matches, currentPackage stays null.
                BookariManifest capture = bookInfos.capture;
                if (capture != null) {
                    String webFolder = capture.views.get(DisplayView.WEB.name);
                    for (Package pckg : packageList) {
                        if (StringUtils.areEqual(pckg.getPath(), webFolder)) {
                            currentPackage = pckg;
                            break;
                        }
                    }
                } else {
                    // Without a capture manifest the first package is used.
                    currentPackage = packageList.get(0);
                }
            }
        }
        if (currentPackage != null) {
            // With the pass-through filter the server sends package content unchanged.
            PassThroughFilter transformer = PassThroughFilter.INSTANCE;
            HttpServerConfig config = new HttpServerConfig(application, currentPackage, true, transformer, null, bookInfos, application.libraryManager.storedFileManager);
            // The server listens on the loopback address at the next port the reader's servers
            // have not taken; page URLs are built from its port.
            server = new MnoEpubServer("127.0.0.1", app.reader.callbacks.Epub3WebViewFragment.port++, config);
            server.bind();
        }
        return currentPackage != null;
    }

    public void showFirstPage() {
        if (currentPackage != null) {
            List<SpineItem> spineItemList = currentPackage.getSpineItems();
            if (!spineItemList.isEmpty()) {
                final SpineItem spineItem = spineItemList.get(0);
                final String localHost = "http://127.0.0.1:" + server.port;
                final String url = localHost + "/" + spineItem.getHref();
                webPageView.displayPage(url);
                return;
            }
        }
        // Reached when no package was chosen or the chosen package has no spine items.
        webPageView.finish();
    }
}
