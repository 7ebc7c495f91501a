/*
 * Receives the online bookshelf listing for one profile and hands it to SyncBookFromResult,
 * together with the sync context that UrmsDrmSystem gathered: the profile name, the per-book
 * callback, the shared book map, the action that moves on to the next account, and the report. The
 * async flag chooses the thread. With it, the work is scheduled on the RxJava io scheduler and
 * onSucceeded returns at once. Without it, the sync runs inline on the calling thread before
 * onSucceeded returns.
 */
package app.drm.urms;

import com.seldero.urms.android.api.GetOnlineBooksResult;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;

import app.drm.service.IndividualSuccessCallback;
import app.io.Constants;
import app.sync2.SyncReport;

import java.util.Map;

public final class OnlineBooksSucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final String profileName;
    public final IndividualSuccessCallback individualSuccessCallback;
    public final Map bookMap;
    /**
     * Runs when this account is done and moves processing to the next account, as chained by
     * UrmsDrmSystem.processBooks.
     */
    public final Runnable accountSuccessAction;
    public final SyncReport chunkProcessingReport;
    public final boolean async;

    public OnlineBooksSucceededCallback(UrmsDrmSystem drmSystem, String profileName, IndividualSuccessCallback individualSuccessCallback, Map bookMap, Runnable accountSuccessAction, SyncReport chunkProcessingReport, boolean async) {
        this.drmSystem = drmSystem;
        this.profileName = profileName;
        this.individualSuccessCallback = individualSuccessCallback;
        this.bookMap = bookMap;
        this.accountSuccessAction = accountSuccessAction;
        this.chunkProcessingReport = chunkProcessingReport;
        this.async = async;
    }

    @Override
    public final void onSucceeded(final IUrmsTask iUrmsTask, final Object obj) {
        final UrmsDrmSystem drmSystem = this.drmSystem;
        final String profileName = this.profileName;
        final IndividualSuccessCallback individualSuccessCallback = this.individualSuccessCallback;
        final Map map = this.bookMap;
        final Runnable accountSuccessAction = this.accountSuccessAction;
        final SyncReport chunkProcessingReport = this.chunkProcessingReport;
        final boolean async = this.async;
        // The result is cast without a check, so the task this callback is attached to must
        // deliver a GetOnlineBooksResult or a ClassCastException is thrown here.
        final SyncBookFromResult syncTask = new SyncBookFromResult(drmSystem, (GetOnlineBooksResult) obj, profileName, individualSuccessCallback, map, accountSuccessAction, chunkProcessingReport);
        if (async) {
            io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
            int level = Constants.DEFAULT_VALUE;
            // On the io scheduler the sync, and therefore accountSuccessAction, runs later on a
            // background thread.
            scheduler.scheduleDirect(syncTask);
        } else {
            int level = Constants.DEFAULT_VALUE;
            syncTask.run();
        }
    }
}
