/*
 * Post-execute step of one profile's bookshelf sync that chains the next stage. On success it
 * starts an online-books task whose success callback gets the same DRM system, profile, book map,
 * report, completion action and async flag, so this state flows unchanged into
 * OnlineBooksSucceededCallback. On any other status it runs the account completion action
 * directly.
 */
package app.drm.urms;

import app.drm.service.IndividualSuccessCallback;
import app.sync2.SyncReport;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.seldero.urms.android.task.IPostExecuteCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

import java.util.Map;

/**
 * After the bookshelf synchronisation of one profile: on success its online books are fetched
 * (OnlineBooksSucceededCallback); otherwise the next profile is processed.
 */
public final class SynchronizeBookshelfCallback implements IPostExecuteCallback {
    public final UrmsDrmSystem drmSystem;
    public final String profileName;
    public final IndividualSuccessCallback<BookInfos> individualSuccessCallback;
    public final Map<String, BookInfos> bookMap;
    /**
     * Optional action: it runs here when the sync fails, and it is handed on unchanged for the
     * success path.
     */
    public final Runnable accountSuccessAction;
    public final SyncReport chunkProcessingReport;
    /**
     * Chooses how executeTask runs the online-books task, and is forwarded so the next stage runs
     * its tasks the same way.
     */
    public final boolean async;

    public SynchronizeBookshelfCallback(UrmsDrmSystem drmSystem, String profileName, IndividualSuccessCallback<BookInfos> individualSuccessCallback,
                                        Map<String, BookInfos> bookMap, Runnable accountSuccessAction, SyncReport chunkProcessingReport, boolean async) {
        this.drmSystem = drmSystem;
        this.profileName = profileName;
        this.individualSuccessCallback = individualSuccessCallback;
        this.bookMap = bookMap;
        this.accountSuccessAction = accountSuccessAction;
        this.chunkProcessingReport = chunkProcessingReport;
        this.async = async;
    }

    @Override
    public final void onPostExecute(IUrmsTask task) {
        // The online-books task gets only a success callback here; no failure or post-execute
        // callback is set on it.
        if (task.getStatus() == UrmsTaskStatus.Succeeded) {
            drmSystem.executeTask(com.seldero.urms.android.Urms.createGetOnlineBooksTask()
                    .setSucceededCallback(new OnlineBooksSucceededCallback(drmSystem, profileName, individualSuccessCallback, bookMap,
                            accountSuccessAction, chunkProcessingReport, async)), async);
        } else if (accountSuccessAction != null) {
            // With no completion action, a failed sync ends here without any further step.
            accountSuccessAction.run();
        }
    }
}
