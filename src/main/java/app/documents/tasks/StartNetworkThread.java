package app.documents.tasks;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.config.AppConstants;
import app.cover.CoverManager;
import app.notes.export.NoteFileManager;
import app.reader.request.AppEnvironment;
import app.sync2.FileDownloader;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.NetworkService;

public final class StartNetworkThread implements Runnable {
    public final NetworkService networkService;

    public StartNetworkThread(NetworkService networkService) {
        this.networkService = networkService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NetworkService networkService = this.networkService;
        // The thread is created only once. Later runs do nothing while the thread is set.
        if (networkService.thread == null) {
            BookariApplication application = networkService.getBookariApplication();
            SyncUrlBuilder session = new SyncUrlBuilder(AppEnvironment.getInstance());
            CoverManager coverManager = CoverManager.instance;
            NoteFileManager preferences = NoteFileManager.instance;
            String packageName = AppConstants.packageName;
            // The downloader and account session are assigned before the thread starts, so the
            // processor can see them from its first run.
            networkService.downloader = new FileDownloader(application.libraryManager, session, coverManager, preferences, true);
            CloudService accountService = networkService.getBookariApplication().libraryManager.cloudService;
            // getSubscription must return a subscription here, or this line throws.
            int accountUuid = accountService.getSubscription().getAccountUuid();
            networkService.session = new CloudHttpClient(accountUuid, accountService);
            Object[] args = new Object[0];
            timber.log.Timber.d("processStoredFiles: create networkThread", args);
            (networkService.thread = new StoredFileProcessor(networkService)).start();
        }
    }
}
