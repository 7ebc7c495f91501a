package app.opds.gallery;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.cloud.client.CloudService;
import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import core.app.net.http.FetchedDocument;
import app.reader.request.AppEnvironment;
import app.reader3.ReaderController;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;

/**
 * Builds book download requests, starts downloads, and fetches OPDS feeds. A download whose URL is
 * already known to the library's synchronizer first asks for confirmation. The catalogFlag state
 * is shared by every fetchFeed call on this instance: once a fetched path contains a catalog path,
 * the flag is set and never cleared, so every later feed request also carries the account's
 * authentication headers.
 */
public class OpdsClientApi {

    // Once a request targets one of these paths, the account's authentication headers are sent
    public static final String[] catalogPaths = {
            "opdsFeed/home",
            "opdsFeed/product",
            "storeApi/downloadPurchase"
    };

    @NonNull
    public final CloudService accountService;

    /**
     * Read once from the subscription in the constructor and reused for every authenticated
     * request.
     */
    public final int accountUuid;

    @NonNull
    public MnoHttpClient httpClient;
    /**
     * Starts false and becomes true the first time fetchFeed sees a catalog path.
     */
    public boolean catalogFlag;

    public OpdsClientApi(@NonNull ReaderController serviceProvider) {
        this(serviceProvider, MnoHttpClient.getInstance());
    }

    public OpdsClientApi(@NonNull ReaderController serviceProvider, @NonNull MnoHttpClient httpClient) {
        this.httpClient = httpClient;
        this.accountService = serviceProvider.getReaderSettings();
        this.accountUuid = accountService.getSubscription().getAccountUuid();
    }

    @NonNull
    public static BookRequest createBookRequest(
            @NonNull String bookUrl,
            String extension,
            String mimetype
    ) {
        Uri uri = Uri.parse(bookUrl);
        String filename = uri.getLastPathSegment();
        // The URL's last path segment is kept when its lowercase form ends with the extension. For
        // extension e, ".../Book.E" is kept as "Book.E"; a URL whose last segment does not end
        // with e becomes "books/book.e" under the platform separator.
        if (filename == null || !StringUtils.endsWith(filename.toLowerCase(), extension)) {
            filename = "books" + File.separator + "book." + extension;
        }
        BookRequest request = BookRequest.create(bookUrl, mimetype);
        request.filename = filename;
        return request;
    }

    public final void startDownload(BookRequest bookRequest, MnoActivity activity, BookariApplication app) {
        // A book already known by its download URL triggers a dialog. OK runs launchDownload and
        // Cancel does nothing; an unknown URL downloads right away.
        if (app.libraryManager.bookSynchronizer.findByDownloadUrl(bookRequest.url) != null) {
            AppUtils.Helpers.showBuilderOnUi(activity, AppUtils.Helpers.createDialogBuilder(activity)
                    .setTitle(R.string.opds_download_title)
                    .setMessage(R.string.opds_download_existing_message)
                    .setNegativeButton(R.string.cancel_label, null)
                    .setPositiveButton(R.string.ok_label, new app.ui.util.RunnableDialogClickListener(() -> launchDownload(bookRequest, activity, app))));
        } else {
            launchDownload(bookRequest, activity, app);
        }
    }

    public final void launchDownload(BookRequest bookRequest, MnoActivity activity, BookariApplication app) {
        File dir = new File(AppEnvironment.getInstance().getDatabaseDirectory());
        // Creates the database directory if needed before the download task runs; the result of
        // mkdirs is not checked.
        dir.mkdirs();
        final DownloadBookTask downloadBookTask = new DownloadBookTask(app, httpClient, bookRequest);
        downloadBookTask.fetchAndImport(activity);
    }

    public FetchedDocument fetchFeed(String url) {
        // The path scan runs only until the flag is set; after that, every request skips it.
        if (!catalogFlag) {
            final Uri uri = Uri.parse(url);
            final String path = uri.getPath();
            for (String token : catalogPaths) {
                // This is a substring match, so the token may appear anywhere within the path.
                if (StringUtils.contains(path, token)) {
                    catalogFlag = true;
                    break;
                }
            }
        }
        MnoHttpClient.Request request = httpClient.newRequest(url);
        if (catalogFlag) {
            accountService.addAuthHeaders(accountUuid, request);
        }
        return request.queryOpdsFeed();
    }
}
