/*
 * Uploads books that exist only on the device when an account syncs for the first time. Three
 * conditions must all hold: the cloud service reports a valid subscription, the stored last update
 * count is 0, and the subscription's features allow sync. The saved "syncBooks" preference must
 * then be ALL. Every book whose synchro state is LOCAL is collected, and the whole list goes to a
 * newly built BookSynchronizer in one uploadItems call.
 */
package app.sync.tasks;

import android.content.SharedPreferences;

import app.cloud.client.CloudService;
import app.reader.request.AppEnvironment;
import app.cloud.sync2.AppCloudService;
import app.cloud.sync2.SyncHolder;
import app.documents.tasks.AndroidLibDataManager;
import app.library.sync.BookSynchronizer;
import app.sync.service.SyncManager;
import app.document.service.GenericDocumentService2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.preferences.SyncBookPref;

import java.util.ArrayList;
import java.util.List;

public class AddBooksForSyncTask extends BaseSyncTask {

    public final SyncHolder services;

    public AddBooksForSyncTask(SyncManager context) {
        super(context);
        services = context.documentSync;
    }

    /**
     * Gets all local books, and checks which should be synced for the first time
     */
    @Override
    public void execute() throws Exception {
        SyncHolder syncService = services;
        // Only a count of 0 lets books be added, so nothing is uploaded once a nonzero count has
        // been stored.
        int lastUpdateCount = settings.getLastUpdateCount();
        EndUserSubscription subscription = syncStore.subscription;
        AppCloudService context = syncService.service;
        SharedPreferences preferences = context.application.getPreferences();
        GenericDocumentService2 documentService = context.application.libraryManager.bookSynchronizer;
        AppEnvironment environment = AppEnvironment.getInstance();
        String booksDirectory = environment.getStorageDirectory();
        // The && chain stops early, so the features of the subscription are read only when the
        // first two checks pass.
        if (context.isSubscriptionValid() && lastUpdateCount == 0 && subscription.getFeatures().isSync()) {
            // With no saved value, the default depends on the library size. For example, 31
            // documents gives SELECTED_BOOKS_ONLY, so nothing is uploaded, while 30 gives ALL. A
            // saved value overrides the count.
            boolean syncBooksForAllEditions = SyncBookPref.from(preferences.getString("syncBooks",
                    ((documentService.getDocumentCount() > 30) ? SyncBookPref.SELECTED_BOOKS_ONLY : SyncBookPref.ALL).name()))
                    == SyncBookPref.ALL;
            if (syncBooksForAllEditions) {
                // The list comes from the same library synchronizer whose document count chose the
                // default.
                List<BookInfos> allBooks = context.application.libraryManager.bookSynchronizer.getAllDocuments();
                List<BookInfos> matches = new ArrayList<>();
                for (BookInfos book : allBooks) {
                    SynchroState synchroState = book.getSynchroState();
                    if (synchroState == SynchroState.LOCAL) {
                        matches.add(book);
                    }
                }

                // If no book is LOCAL, no synchronizer is built and nothing is uploaded.
                if (!matches.isEmpty()) {
                    BookariApplication application = syncService.service.application;
                    AndroidLibDataManager libraryManager = application.libraryManager;
                    CloudService syncSettings2 = libraryManager.cloudService;
                    app.annotation.BookSynchronizer remoteClient = libraryManager.bookSynchronizer;
                    // The library's bookSynchronizer is passed as both the third and fourth
                    // arguments, and both flags are false.
                    BookSynchronizer synchronizer = new BookSynchronizer(application, syncSettings2, remoteClient,
                            remoteClient, false, false);
                    synchronizer.uploadItems(matches);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "AddBooksForSyncTask";
    }
}
