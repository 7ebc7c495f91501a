package app.opds.gallery;

import app.eula.AppUtils;
import app.ui.view.EmptyListView;

import com.ixrovel.android.opds.utils.OpdsLoaderTask;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs as the loader's completion action. It always dismisses the progress dialog first. Unless
 * the load was cancelled, it then clears the callback's current task and refreshes the optional
 * empty-list view with whether the callback reports no content.
 */
public final class LoaderFinishRunnable implements Action {
    public final OpdsLoaderTask loader;

    public LoaderFinishRunnable(OpdsLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        OpdsLoaderTask loader = this.loader;
        AppUtils.Helpers.dismissDialog(loader.activity, loader.progressDialog);
        if (!loader.cancelled.get()) {
            loader.callback.resetCurrentTask();
            EmptyListView emptyView = loader.emptyListManager;
            if (emptyView != null) {
                emptyView.refresh(loader.callback.isEmpty());
            }
        }
    }
}
