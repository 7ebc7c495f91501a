/*
 * Computes an OpenBookDecision off the main thread; OpenBookUtil.openBook defers it onto the io
 * scheduler. It first repairs the book's file name and format, then decides whether a download is
 * needed from the URMS lock, synchro state, local file, file size, DRM key and MD5, and may
 * promote the book to SYNC as a side effect. After that it refreshes UNKNOWN DRM info, checks
 * whether a DRM login is needed, and probes the network only when a download is needed and no
 * login is pending. The result is wrapped in a one-item Observable.
 */
package app.book.open;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.util.network.NetworkUtils;

import app.drm.bookinfo.DrmInfoUpdater;
import app.eula.BookFileManager;
import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.library.document.Document2;
import app.util.text.StringHelpers;
import codec.NoteCodec;

import java.util.Objects;

public final class OpenBookDecisionSupplier implements io.reactivex.rxjava3.functions.Supplier {

    public final OpenBookUtil util;
    public final BookInfos book;

    public OpenBookDecisionSupplier(OpenBookUtil util, BookInfos book) {
        this.util = util;
        this.book = book;
    }

    @Override
    public final Object get() {
        OpenBookUtil openBookUtil = util;
        final BookInfos book2 = this.book;
        Objects.requireNonNull(openBookUtil);
        // fixBookFileName may rewrite the FORMAT metadata and move the file, so it runs before
        // anything below reads getFile().
        OpenBookUtil.fixBookFileName(book2);
        String absolutePath = book2.getFile().getAbsolutePath();
        boolean isUrmsLocked = book2.isUrmsLocked();
        // mustDownload starts true, so a URMS-locked book, which skips the whole decision block,
        // always counts as needing a download.
        boolean mustDownload = true;
        boolean hasActiveInternetConnection = false;

        // The label lets the matching-DRM-key case leave the nested checks early with its result
        // already set.
        decision:
        if (!isUrmsLocked) {
            // A book whose synchro state is LOCAL never needs a download.
            if (book2.getSynchroState() == SynchroState.LOCAL) {
                openBookUtil.application.getBookCollection();
                mustDownload = false;
            } else {
                boolean hasLocalFile = book2.exists();
                String bookFileName = BookFileManager.bookFileName;
                // When the book has no local file, the book manager opens or extracts the book
                // instead, and no download is requested.
                if (!hasLocalFile) {
                    BookFileManager.getInstance().openOrExtractBook();
                    mustDownload = false;
                } else {
                    Document2 bookInfos = BookFileManager.getInstance().bookInfos;

                    // If the manager already holds the same document, as judged by
                    // NoteCodec.isSameId, no download is needed (see the final else); otherwise
                    // the local file is examined.
                    if (bookInfos == null || !NoteCodec.isSameId(bookInfos.documentId, book2.documentId)) {
                        if (!hasLocalFile) {
                            String absolutePath2 = book2.getFile().getAbsolutePath();
                            mustDownload = true;
                        } else {
                            // The file counts as intact when its length is within 9 bytes of the
                            // size recorded in the book info: 1,000,009 bytes against a recorded
                            // 1,000,000 passes, but a difference of 10 does not. On a mismatch,
                            // mustDownload stays true.
                            boolean fileSizeMatches = Math.abs(FileTasks.length(book2.getFile()) - book2.getSize().longValue()) < 10;
                            if (!fileSizeMatches) {
                                StringHelpers.newBuilder("mustDownload >>> Will download. File has wrong size: ")
                                        .append(book2.getFile().length())
                                        .append(" instead of ")
                                        .append(book2.getSize())
                                        .append(" as expected in the bookInfos")
                                        .toString();
                            } else {
                                // For books with this DRM type in REMOTE or SYNC state, the id
                                // read from the file's DRM info is compared with the stored
                                // drmKey; a match marks the book SYNC and leaves the decision
                                // block with no download.
                                if (book2.getDrm() == DRM.ADOBE && (book2.getSynchroState() == SynchroState.REMOTE || book2.getSynchroState() == SynchroState.SYNC)) {
                                    String hash = openBookUtil.drmInfoResolver.getDrmInfo(book2.getFile(), book2.getFormat().name).getAdeptId();
                                    boolean hashMatches = StringUtils.isEqual(book2.drmKey, hash);
                                    if (hashMatches) {
                                        book2.setSynchroState(SynchroState.SYNC);
                                        mustDownload = false;
                                        break decision;
                                    }
                                }

                                // SYNC and PENDING_SYNC keep the local copy. Any other state
                                // except REMOTE downloads, and a REMOTE book downloads unless its
                                // stored md5 equals the file's computed MD5, in which case it is
                                // promoted to SYNC.
                                if (book2.getSynchroState() == SynchroState.SYNC || book2.getSynchroState() == SynchroState.PENDING_SYNC) {
                                    StringHelpers.newBuilder("mustDownload >>> Will not download. SynchroState is ").append(book2.getSynchroState()).toString();
                                    mustDownload = false;
                                } else if (book2.getSynchroState() != SynchroState.REMOTE) {
                                    mustDownload = true;
                                } else {
                                    String md5 = book2.md5;
                                    if (md5 != null && md5.equals(book2.computeMd5())) {
                                        book2.setSynchroState(SynchroState.SYNC);
                                        mustDownload = false;
                                    } else {
                                        mustDownload = true;
                                    }
                                }
                            }
                        }
                    } else {
                        mustDownload = false;
                    }
                }
            }
        }

        // Runs after the decision, even for URMS-locked books: an existing file whose DRM is still
        // UNKNOWN gets its DRM info updated through the document service before the login check.
        if (book2.getDrm() == DRM.UNKNOWN && book2.exists()) {
            new DrmInfoUpdater(openBookUtil.application.libraryManager.cloudState).updateDrmInfo(book2, openBookUtil.documentService);
        }

        // A login is needed only when the DRM type has a login dialog and the book cache reports
        // that the book cannot be opened yet.
        boolean mustOpenDrmLogin = book2.getDrm().hasDrmLoginDialog && !openBookUtil.bookCache.canOpenBook(book2);

        if (mustDownload && !mustOpenDrmLogin) {
            hasActiveInternetConnection = NetworkUtils.instance.isNetworkAvailable();
        }
        return io.reactivex.rxjava3.core.Observable.just(new OpenBookDecision(book2, mustDownload, mustOpenDrmLogin, hasActiveInternetConnection));
    }
}
