/*
 * Starts one cover generation run per click. A controller built from every document the book
 * synchronizer returns, together with the book info store, is shared by the dialog runnable and
 * the three Rx callbacks, so all of them act on the same run.
 */
package app.prefs.sync;

import android.preference.Preference;

import app.library.background.CheckMissingCoversRunnable;
import app.library.background.CoverCompleteAction;
import app.library.background.CoverErrorConsumer;
import app.library.background.CoverGenerationController;
import app.library.background.CoverGenerationResultConsumer;
import app.library.background.CoverGenerationTask;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditLibraryPreferences;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * "Generate covers": shows the check dialog, then looks for local books without a cover and
 * generates the missing ones in the background, reporting progress in the controller's dialog.
 */
public final class GenerateCoversClickListener implements Preference.OnPreferenceClickListener {
    public final EditLibraryPreferences activity;

    public GenerateCoversClickListener(EditLibraryPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BookariApplication application = activity.application;
        // A new controller on every click, so a second click starts a separate run with its own
        // state.
        CoverGenerationController controller = new CoverGenerationController(
                application.libraryManager.bookSynchronizer.getAllDocuments(), application.getBookInfosStore());
        // A click handler already runs on the UI thread, so this runs at once. The dialog
        // therefore exists before any result, error or completion is delivered to the main thread.
        activity.runOnUiThread(new CheckMissingCoversRunnable(controller, activity));
        // The task runs on the io scheduler, and its results, error and completion are observed on
        // the main thread, where the dialog can be updated. Each consumer gets the same controller
        // and activity.
        Observable.create(new CoverGenerationTask(controller))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CoverGenerationResultConsumer(controller, activity),
                        new CoverErrorConsumer(controller, activity),
                        new CoverCompleteAction(controller, activity));
        return true;
    }
}
