package app.documents.tasks;

import app.account.AccountService;
import app.sync.account.AccountSession;
import app.cloud.CloudConfig;
import app.config.AppConstants;
import app.cover.CoverManager;
import app.preferences.PreferencesStore;
import app.sync.service.SyncManager;
import app.sync.SyncSession;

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
            SyncSession session = new SyncSession(CloudConfig.get());
            CoverManager coverManager = CoverManager.instance;
            PreferencesStore preferences = PreferencesStore.instance;
            String packageName = AppConstants.packageName;
            // The sync manager and account session are assigned before the thread starts, so the
            // processor can see them from its first run.
            networkService.syncManager = new SyncManager(application, session, coverManager, preferences, true);
            AccountService accountService = networkService.getBookariApplication().libraryManager.accountService;
            // getAccount must return an account here, or this line throws.
            int accountUuid = accountService.getAccount().getAccountUuid();
            networkService.accountSession = new AccountSession(accountUuid, accountService);
            Object[] args = new Object[0];
            timber.log.Timber.d("processStoredFiles: create networkThread", args);
            (networkService.thread = new StoredFileProcessor(networkService)).start();
        }
    }
}
