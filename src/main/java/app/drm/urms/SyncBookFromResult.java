/*
 * Matches the BookInfos held by BookFileManager against the books from a URMS online query, then
 * runs follow-up work. Stored BookVersions from preferences decide which online book matches. The
 * match's URMS details go into that BookInfos, which is then recorded in booksByCcid and reported
 * to the success callback. A lend-expiry task and the deregistration of each wait-listed book
 * follow, and the completion action runs last.
 */
package app.drm.urms;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.drm.BookVersions;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;
import com.seldero.urms.android.Urms;
import com.seldero.urms.android.api.GetOnlineBooksResult;
import com.seldero.urms.android.model.Book;

import java.util.Map;

import app.eula.BookFileManager;
import app.drm.service.IndividualSuccessCallback;
import app.sync2.SyncReport;
import app.io.zip.StringUtils;
import app.annotation.PreferencesDrmRegistry;

public final class SyncBookFromResult implements Runnable {
    public final UrmsDrmSystem drmSystem;
    public final GetOnlineBooksResult onlineBooksResult;
    public final String accountId;
    public final IndividualSuccessCallback successCallback;
    public final Map booksByCcid;
    public final Runnable onComplete;
    public final SyncReport syncReport;

    public SyncBookFromResult(UrmsDrmSystem drmSystem, GetOnlineBooksResult onlineBooksResult, String accountId, IndividualSuccessCallback successCallback, Map booksByCcid, Runnable onComplete, SyncReport syncReport) {
        this.drmSystem = drmSystem;
        this.onlineBooksResult = onlineBooksResult;
        this.accountId = accountId;
        this.successCallback = successCallback;
        this.booksByCcid = booksByCcid;
        this.onComplete = onComplete;
        this.syncReport = syncReport;
    }

    @Override
    public final void run() {
        MnoHttpClient.create(true, true, SSLFactoryMode.ACCEPT_ALL);
        onlineBooksResult.getTotalCount();
        SharedPreferences preferences = drmSystem.application.getPreferences();
        Book book = null;
        // When nothing is stored, a fresh BookVersions is used. Gson can still return null for
        // stored JSON such as "null", which the check below covers.
        String versionsJson = preferences.getString("URMS_DRM_SYSTEM_BOOK_VERSIONS", null);
        BookVersions versions;
        if (versionsJson == null) {
            versions = new BookVersions();
        } else {
            versions = new Gson().fromJson(versionsJson, BookVersions.class);
        }
        // Diagnostic message; the result is not used.
        String versionsMessage = "syncSingleBookFromResult, bookVersions: " + versions;
        if (versions != null) {
            // First online book whose ccid is one of the stored versions.
            for (Book candidate : onlineBooksResult.getBooks()) {
                // Example: stored ccids A and B with latest C, and online books X, B, C in that
                // order, picks B. The first match in result order wins, not the latest ccid.
                if (StringUtils.areEqual(versions.getLatestCcid(), candidate.getCcid())
                        || versions.getCcids().contains(candidate.getCcid())) {
                    book = candidate;
                    break;
                }
            }
            if (book != null) {
                book.getTitle();
                book.getCcid();
                BookInfos bookInfos = BookFileManager.getInstance().bookInfos;
                new StringBuilder("syncSingleBookFromResult, drminfo: ").append(bookInfos.getDrmInfo()).toString();
                // The fields are rewritten only when the matched ccid differs from the current drm
                // key. The map entry and the success callback happen either way.
                if (!StringUtils.areEqual(book.getCcid(), bookInfos.drmKey)) {
                    // The account id has the form "user@server".
                    int separatorIndex = accountId.lastIndexOf("@");
                    String userName = accountId.substring(0, separatorIndex);
                    String server = accountId.substring(separatorIndex + 1, accountId.length());
                    bookInfos.drmKey = book.getCcid();
                    bookInfos.drm = DRM.URMS;
                    bookInfos.drmLicenseId = userName;
                    bookInfos.drmDeviceId = server;
                }
                booksByCcid.put(book.getCcid(), bookInfos);
                if (successCallback != null) {
                    successCallback.onBookInfos(bookInfos);
                }
            }
        }
        Urms.createGetLendExpiryTask().setContainsCommonBookshelf(true)
                .setSucceededCallback(new LendExpirySucceededCallback(drmSystem, BookFileManager.getInstance().bookInfos)).executeSync(true);
        // Copying the wait list means the loop walks a snapshot, even if deregisterBook alters the
        // original list.
        Iterable<DrmInfo> drmInfos = new java.util.ArrayList<>(((PreferencesDrmRegistry) drmSystem.blacklistStore).toBeDeregisteredWaitList);
        if (drmInfos != null) {
            for (DrmInfo info : drmInfos) {
                drmSystem.deregisterBook(info);
            }
        }
        // onComplete runs only after the matching, the lend-expiry task and all deregistrations,
        // and it may be null.
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
