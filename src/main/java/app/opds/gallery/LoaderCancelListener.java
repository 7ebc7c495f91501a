/*
 * When the loader's dialog is cancelled, sets the loader's cancelled flag; LoaderFinishRunnable
 * then skips its post-load updates.
 */
package app.opds.gallery;

import android.content.DialogInterface;

import com.ixrovel.android.opds.utils.OpdsLoaderTask;

public final class LoaderCancelListener implements DialogInterface.OnCancelListener {
    public final OpdsLoaderTask loader;

    public LoaderCancelListener(OpdsLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        loader.cancelled.set(true);
    }
}
