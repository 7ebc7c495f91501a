/*
 * Entry point for cloud account and sync operations, built on the services a ReaderController
 * exposes. activateAccount stores a new subscription and prepares local data and preferences for
 * syncing. checkAccount signs a user in over HTTP and always returns a SubscriptionResponse.
 * runSync builds a SyncManager and a session, then runs one or more passes of an ordered
 * ProcessRunner task list. currentSyncProcess exposes the session while runSync works, and the URL
 * builder and cloud service are shared by all three paths.
 */
package app.sync2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.device.DeviceInformation;
import app.cache.store.SyncDaoBase;
import app.metadata.model.Folder;
import app.document.service.CleanOrphansTask;
import app.document.service.GenericDocumentService2;
import app.database.SqliteTemplate;
import app.documents.tasks.ExternalPathMapper;
import app.prefs.DefaultPrefsHolder;
import app.eula.AppUtils;
import app.cloud.client.CloudService;
import app.sync.prefs.SyncBookSettings;
import app.io.UrlBuilder;
import app.sync.SyncObserver;
import app.process.LoggingProcessLifecycleListener;
import app.process.ProcessRunner;
import app.process.Task2;
import app.reader3.ReaderController;
import app.cover.CoverManager;
import app.cover.CoverProvider;
import app.sync.service.SyncManager;
import app.sync.service.SyncProgressReporter;
import app.sync.service.SyncTaskBuilder;
import app.cloud.response.SubscriptionResponse;
import app.sync.tasks.AddBooksForSyncTask;
import app.sync.tasks.CheckMustSyncTask;
import app.sync.tasks.DownloadPendingFilesTask;
import app.sync.tasks.ResetPerformSyncTask;
import app.sync.tasks.UpdateSubscriptionTask;
import app.sync.tasks.UpdateUSNTask;
import app.sync.task.DownloadFilesFromChunkTask;
import app.sync.task.GetSyncChunkTask;
import app.sync.task.ProcessStoredFileTask;
import app.sync.task.UpdateChunkReportTask;
import app.sync.error2.CloudApiExceptionTask;
import app.sync.error2.CloudUpdateFirstExceptionTask;
import app.sync.error2.SyncCancellationTask;
import app.sync.task2.DownloadContactsTask;
import app.sync.task2.DownloadSharedBooksTask;
import app.sync.task2.SendSharedObjectsTask;
import app.sync.task2.UpdateContactsTask;
import app.sync.task2.UpdateSharedBooksTask;
import app.sync.response.UploadFilesTask;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.exceptions.CloudUpdateFirstException;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.preferences.SyncBookPref;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.sync.CloudAPIError;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import settings.AppSettings;

/**
 * The service providers for the cloud. Allows to perform service checks, and cloud related tasks.
 */
public class BookariProvider {
    /**
     * Source of the other collaborators: the cloud service, document services, sync preferences
     * and string provider are all fetched from it.
     */
    public final ReaderController serviceProvider;

    /**
     * Stored only to hand to each SyncManager the provider creates, as are the reader SDK and the
     * single book infos.
     */
    public final SyncObserver noteFileUtils;

    /** Api to call to make cloud call. */
    public final SyncUrlBuilder cloudApi;

    /** Default ReaderSDK. */
    public final ReaderSDK defaultReaderSDK;

    public final BookInfos singleBookInfos;
    public final CloudService cloudService;

    /**
     * Optional; it is called at the end of activateAccount only when set.
     */
    public CloudAccountListener cloudAccountListener;

    /**
     * Holds the running session from the start of runSync and is reset to null just before runSync
     * returns.
     */
    public SyncSession currentSyncProcess;

    /**
     * The device information feeds the URL builder, and the cloud service comes from the
     * controller's reader settings rather than from a parameter.
     */
    public BookariProvider(final ReaderController serviceProvider,
                           final DeviceInformation deviceInformation,
                           final Folder.PathConverter pathInterpreter,
                           final CoverProvider bookCoverUtil,
                           final SyncObserver noteFileUtils,
                           final ReaderSDK defaultReaderSDK,
                           final BookInfos singleBookInfos) {
        this.serviceProvider = serviceProvider;
        this.noteFileUtils = noteFileUtils;
        this.defaultReaderSDK = defaultReaderSDK;
        this.singleBookInfos = singleBookInfos;
        this.cloudService = serviceProvider.getReaderSettings();
        cloudApi = new SyncUrlBuilder(deviceInformation);
    }

    /**
     * When the user subscribes, his cloud account is activated.
     *
     * @param credentials the subscription.
     */
    public void activateAccount(final EndUserSubscription credentials) {
        // The subscription is saved first and then reported through the AppUtils helper, before
        // any local data is touched.
        CloudService subscriptionHolder = cloudService;
        subscriptionHolder.saveSubscription(credentials);
        AppUtils.Helpers.reportSubscriptionToBugsnag(credentials);

        // Orphan cleanup runs only when the subscription includes the sync feature.
        if (credentials.getFeatures()
                       .isSync()) {
            GenericDocumentService2 bookService = serviceProvider.getSortOrder();
            SyncDaoBase bookMetadataStore = bookService.metadataDao;
            CleanOrphansTask orphanCleaner = new CleanOrphansTask(bookService);
            // The cast requires the metadata DAO's template to be a SqliteTemplate; otherwise a
            // ClassCastException is thrown.
            SqliteTemplate template = (SqliteTemplate) bookMetadataStore.template;
            template.runInTransaction(orphanCleaner);

            // The same cleanup runs for the second document service, through its own
            // runInTransaction call.
            bookService = serviceProvider.getBookListModel();
            bookMetadataStore = bookService.metadataDao;
            orphanCleaner = new CleanOrphansTask(bookService);
            template = (SqliteTemplate) bookMetadataStore.template;
            template.runInTransaction(orphanCleaner);
        }

        // Stored as the subscription's JSON form whether or not sync is enabled.
        subscriptionHolder.saveUsageStatistics(credentials.toJson());

        SyncBookSettings syncPref = serviceProvider.getBookmarkStore();
        // Update book sync settings if this is the first enabling
        final String syncBooks = ((DefaultPrefsHolder) syncPref.preferences).prefs.getString("syncBooks", null);
        // Only a missing value counts as first enabling, so a stored choice is never overwritten.
        // The default is SELECTED_BOOKS_ONLY only with more than 30 documents: 31 gives that, and
        // exactly 30 gives ALL.
        if (syncBooks == null) {
            SyncBookPref syncBookPref = ((GenericDocumentService2) syncPref.bookService).getDocumentCount() > 30
                                        ? SyncBookPref.SELECTED_BOOKS_ONLY
                                        : SyncBookPref.ALL;
            ((DefaultPrefsHolder) syncPref.preferences).prefs.edit()
                                                           .putString("syncBooks", syncBookPref.name())
                                                           .apply();
        }

        if (cloudAccountListener != null) {
            cloudAccountListener.onActivateCloudAccount();
        }
    }

    /**
     * Check if the credentials are valid to use the cloud account.
     *
     * @param login    contains an email or an username.
     * @param password the password to use the account.
     */
    public SubscriptionResponse checkAccount(final String login,
                                             final String password,
                                             final String tokenId,
                                             final String localId,
                                             final String photoUrl,
                                             final String displayName,
                                             final String email,
                                             final String idProviderId,
                                             final String tempToken) {
        // Check via network
        final String url;
        // We've to know whether the password or email is used to login, in order to choose URL
        boolean isPasswordMode = login != null;
        // A non-null login selects the login/password check against the cloud root. Otherwise the
        // identity-provider sign-in fields are sent to the other root URL.
        if (isPasswordMode) {
            // The password goes through sha1Hex before it is placed in the URL, and the login is
            // sent both as login and as email.
            String encodedPass = AppUtils.Helpers.sha1Hex(password);
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("sync/user/checkAccount");
            urlBuilder.appendParam("login", login);
            urlBuilder.appendParam("email", login);
            urlBuilder.appendParam("password", encodedPass);
            AppUtils.Helpers.addDeviceParameters(urlBuilder, cloudApi.deviceInformation);
            url = SyncUrlBuilder.finishUrl(urlBuilder);
        } else {
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.dwRootUrl);
            urlBuilder.appendPath("appsapi/customer/signin");
            urlBuilder.appendParam("email", email);
            urlBuilder.appendParam("externalIdentityId", localId);
            urlBuilder.appendParam("userDisplayName", displayName);
            urlBuilder.appendParam("photoUrl", photoUrl);
            urlBuilder.appendParam("idProviderId", idProviderId);
            // Fails fast with NullPointerException when the settings singleton is missing.
            Objects.requireNonNull(AppSettings.INSTANCE);
            // hasSync is always sent as false on this path.
            urlBuilder.appendParam("hasSync", Boolean.FALSE);
            urlBuilder.appendParam("tempToken", tempToken);
            AppUtils.Helpers.addDeviceParameters(urlBuilder, cloudApi.deviceInformation);
            // The identity token is appended after the device parameters.
            urlBuilder.appendParam("idToken", tokenId);
            url = SyncUrlBuilder.finishUrl(urlBuilder);
        }

        MnoHttpClient httpClient = null;
        try {
            // A client is created for each call and shut down in the finally block whatever the
            // outcome.
            httpClient = MnoHttpClient.create(true, false, SSLFactoryMode.BOOKARI_CLOUD);
            String response = httpClient.newRequest(url)
                                        .getText();
            // A null body falls through to the connection-failed response below.
            if (response != null) {
                return new SubscriptionResponse(response, serviceProvider.getStringProvider());
            }
        } catch (final Exception e) {
            Log.e("BookariProvider", "checkAccount failed: " + e.getMessage(), e);
        } finally {
            if (httpClient != null) {
                httpClient.shutdown2();
            }
        }

        return new SubscriptionResponse(CloudAPIError.CONNECTION_FAILED, serviceProvider.getStringProvider());
    }

    /**
     * Create the sync context: holds objects needed to the sync service.
     */
    @NonNull
    public SyncManager createSyncContext(final boolean isSuggestedProtocolErrorIgnored) {
        // Each call builds a fresh SyncManager on the cloud service's sync folder and the shared
        // ExternalPathMapper and CoverManager instances.
        return new SyncManager(cloudService.getSyncFolder(), serviceProvider, cloudApi, ExternalPathMapper.INSTANCE, CoverManager.instance,
                               noteFileUtils, defaultReaderSDK, isSuggestedProtocolErrorIgnored, singleBookInfos);
    }

    /**
     * Synchronize the database with the server.
     */
    public SyncReport runSync(final SyncEvent progressListener, final boolean isSuggestedProtocolErrorIgnored) {
        SyncManager syncManager = createSyncContext(isSuggestedProtocolErrorIgnored);
        final SyncSession sync = new SyncSession(syncManager);
        currentSyncProcess = sync;
        final EndUserSubscription subscription = cloudService.getSubscription();
        // Stays empty and is returned as is when the subscription is not valid.
        SyncReport report = new SyncReport();
        if (subscription.isValid()) {
            syncManager.setSubscription(subscription);
            syncManager.progressListener = progressListener;

            boolean hasAnotherSync;
            // Each pass builds a new ProcessRunner and task list. The loop repeats only when a
            // pass leaves subscriptionSync.synced true; the flag is reset to false just before
            // each pass, so a task has to set it again to ask for another pass.
            do {
                final SubscriptionSyncState subscriptionSyncState = sync.environment.subscriptionSync;
                int accountUuid = subscription.getAccountUuid();
                int previousSync = sync.repository.getLastUpdateCount();
                // Records the last update count known before this pass, keyed by the account uuid.
                subscriptionSyncState.versionsByUser.put(accountUuid, previousSync);
                subscriptionSyncState.synced = false;

                List<Task2> tasks2;
                SyncTaskBuilder taskCreator = new SyncTaskBuilder(sync.environment);
                final ProcessRunner process = new ProcessRunner("CloudSyncProcess");
                // Two listeners are attached: one for the lifecycle log, one forwarding progress
                // to the environment's progress listener.
                LoggingProcessLifecycleListener listener = new LoggingProcessLifecycleListener();
                process.listeners.add(listener);
                SyncProgressReporter progressReporter = new SyncProgressReporter(sync.environment.progressListener);
                process.listeners.add(progressReporter);

                // Initialize task runner.
                SyncCancellationTask cancellationHandler = new SyncCancellationTask(sync.environment);
                // Handlers are matched on the thrown exception's exact class, so only these three
                // types reach a handler; the run still stops after any exception.
                process.errorHandlers.put(CancellationException.class, cancellationHandler);

                CloudUpdateFirstExceptionTask updateFirstHandler = new CloudUpdateFirstExceptionTask(sync.environment);
                process.errorHandlers.put(CloudUpdateFirstException.class, updateFirstHandler);

                CloudApiExceptionTask apiErrorHandler = new CloudApiExceptionTask(sync.environment);
                process.errorHandlers.put(CloudApiException.class, apiErrorHandler);

                // Without the sync feature, the pass runs only the subscription update task.
                if (subscription.getFeatures()
                                .isSync()) {
                    // Order matters, because the runner stops at the first failure or stop request
                    // and skips the tasks after it. Books are first checked and added for sync.
                    // Then the server chunk is fetched and applied for book and then annotation
                    // services, files are downloaded and processed, chunk reports are written for
                    // BOOK and then ANNOTATION, and pending files are fetched.
                    CheckMustSyncTask checkMustSyncTask = new CheckMustSyncTask(taskCreator.documentFactory.context);
                    process.tasks.add(checkMustSyncTask);
                    AddBooksForSyncTask addBooksTask = new AddBooksForSyncTask(taskCreator.documentFactory.context);
                    process.tasks.add(addBooksTask);

                    List<Task2> concatList = new ArrayList<>();
                    concatList.add(new GetSyncChunkTask(taskCreator.documentFactory.context));
                    taskCreator.addDocumentTasks(sync.environment.bookServices, concatList);
                    taskCreator.addDocumentTasks(sync.environment.annotationServices, concatList);
                    concatList.add(new DownloadFilesFromChunkTask(taskCreator.documentFactory.context));
                    concatList.add(new ProcessStoredFileTask(taskCreator.documentFactory.context));
                    concatList.add(new UpdateChunkReportTask(taskCreator.documentFactory.context, SynchroType.BOOK));
                    concatList.add(new UpdateChunkReportTask(taskCreator.documentFactory.context, SynchroType.ANNOTATION));
                    concatList.add(new ResetPerformSyncTask(taskCreator.documentFactory.context));
                    concatList.add(new DownloadPendingFilesTask(taskCreator.documentFactory.context));

                    process.tasks.addAll(concatList);

                    concatList = new ArrayList<>();
                    // The upload side runs metadata tasks for books and then annotations, followed
                    // by the file upload.
                    taskCreator.addMetadataTasks(concatList, sync.environment.bookServices);
                    taskCreator.addMetadataTasks(concatList, sync.environment.annotationServices);

                    concatList.add(new UploadFilesTask(taskCreator.documentFactory.context));
                    process.tasks.addAll(concatList);

                    // Runs after both the download and upload phases.
                    UpdateUSNTask updateTask = new UpdateUSNTask(taskCreator.documentFactory.context);
                    process.tasks.add(updateTask);

                    tasks2 = new ArrayList<>();
                    // The contact and sharing tasks use the metadata factory's context instead of
                    // the document factory's.
                    tasks2.add(new DownloadContactsTask(taskCreator.metadataFactory.context));
                    tasks2.add(new UpdateContactsTask(taskCreator.metadataFactory.context));
                    tasks2.add(new DownloadSharedBooksTask(taskCreator.metadataFactory.context));
                    tasks2.add(new UpdateSharedBooksTask(taskCreator.metadataFactory.context));
                    tasks2.add(new SendSharedObjectsTask(taskCreator.metadataFactory.context));
                    process.tasks.addAll(tasks2);
                }

                // Update last info about subscription.
                UpdateSubscriptionTask task = new UpdateSubscriptionTask(taskCreator.documentFactory.context);
                // Added last in every pass, with or without the sync feature, but skipped if an
                // earlier task failed or asked to stop.
                process.tasks.add(task);

                // Blocks until the tasks finish; task exceptions are handled inside the runner and
                // do not reach this loop.
                process.runTasks();

                final SyncReport cloudReport = subscriptionSyncState.pendingChanges;
                // Each pass replaces the report, so the one returned holds the last pass's pending
                // changes.
                report = cloudReport;
                hasAnotherSync = subscriptionSyncState.synced;
            } while (hasAnotherSync);
        }

        currentSyncProcess = null;

        return report;
    }
}
