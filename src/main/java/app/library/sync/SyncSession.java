/*
 * Holds one user action on a set of documents together with what is needed to carry it out: the
 * reader controller, the bookmark store used for sync preferences, the activity and an optional
 * after-action callback. Subclasses supply the concrete document service and synchronizer.
 * showDeleteDialog asks whether to delete everywhere or only from the cloud. On validation the
 * listener saves a changed choice, then a progress task runs the matching SyncActionRunnable and
 * afterwards a CloudSyncRunnable that fires the callback and a cloud sync.
 */
package app.library.sync;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.document.service.GenericDocumentService;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.prefs.DefaultPrefsHolder;
import app.reader3.ReaderController;
import app.sync.prefs.SyncBookSettings;
import app.ui.util.ProgressDialogTask;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.core.Observable;

import java.util.Set;

public abstract class SyncSession<T extends DocumentApi> {
    public final Set<T> documents;
    public final ReaderController serviceProvider;
    public final SyncBookSettings syncService;
    public final MnoActivity activity;
    public final Runnable afterActionRunnable;

    public SyncSession(Set<T> documents, ReaderController readerController, @NonNull final MnoActivity mnoActivity, @Nullable final Runnable afterActionRunnable) {
        this.documents = documents;
        this.serviceProvider = readerController;
        // The bookmark store's preferences hold the saved delete-scope choice read and written
        // below.
        this.syncService = readerController.getBookmarkStore();
        this.activity = mnoActivity;
        this.afterActionRunnable = afterActionRunnable;
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this.activity);
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.dialog_cloud_delete, null);
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.radiogroup);
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.everywhere);
        // Each radio button carries its SynchroAction as its tag, which the listener reads back
        // from the checked button.
        radioButton.setTag(SynchroAction.DELETE_EVERYWHERE_WITH_DEPS);
        RadioButton radioButton2 = (RadioButton) radioGroup.findViewById(R.id.only_cloud);
        radioButton2.setTag(SynchroAction.DELETE_FROM_CLOUD_WITH_DEPS);
        ((!((DefaultPrefsHolder) this.syncService.preferences).prefs.getBoolean("syncDeleteFromEverywhere", false) ? radioButton2 : radioButton)).setChecked(true);
        DeleteDialogListener listener = new DeleteDialogListener(radioGroup, this.documents);
        // Cancel has no listener, so the dialog just closes without deleting.
        builder.setView(inflate).setTitle(R.string.cloud_delete_title).setPositiveButton(R.string.validate, listener).setNegativeButton(R.string.cancel_label, (DialogInterface.OnClickListener) null);
        AppUtils.Helpers.showBuilderOnUi(this.activity, builder);
    }

    /**
     * Each subclass returns a synchronizer suited to its document type.
     */
    public abstract BaseSynchronizer<T> createSynchronizer();

    /**
     * SyncActionRunnable and BookDeleteRunnable cast this service to GenericDocumentService2.
     */
    public abstract GenericDocumentService<T> getDocumentService();

    /**
     * Inner class so it can reach the enclosing session's preferences and activity.
     */
    public class DeleteDialogListener implements DialogInterface.OnClickListener {
        public final RadioGroup radioGroup;
        public final Set<T> documents;

        public DeleteDialogListener(RadioGroup radioGroup, Set<T> documents) {
            this.radioGroup = radioGroup;
            this.documents = documents;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only validating acts.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The tag set in showDeleteDialog maps the checked button back to its action; one
                // button was preselected, so a checked id is present.
                SynchroAction action = (SynchroAction) ((RadioButton) this.radioGroup.findViewById(this.radioGroup.getCheckedRadioButtonId())).getTag();
                SyncBookSettings syncService = SyncSession.this.syncService;
                boolean deleteEverywhere = action == SynchroAction.DELETE_EVERYWHERE_WITH_DEPS;
                // Only store the preference when the choice changed
                if (deleteEverywhere != ((DefaultPrefsHolder) syncService.preferences).prefs.getBoolean("syncDeleteFromEverywhere", false)) {
                    StringHelpers.putBoolean(((DefaultPrefsHolder) syncService.preferences).prefs, "syncDeleteFromEverywhere", deleteEverywhere);
                }
                SyncSession<T> session = SyncSession.this;
                // The delete runs inside the progress task, and the callback and cloud sync run
                // only after it reports success.
                new DeleteProgressTask(new SyncActionRunnable(session, this.documents, action), new CloudSyncRunnable(session)).execute(session.activity);
            }
        }
    }

    /**
     * Progress-dialog wrapper that runs one Runnable and, on success, closes the dialog and runs a
     * second.
     */
    public static class DeleteProgressTask extends ProgressDialogTask {
        public final Runnable action;
        public final Runnable onComplete;

        public DeleteProgressTask(final Runnable action, final Runnable onComplete) {
            super();
            this.action = action;
            this.onComplete = onComplete;
        }

        @Override
        public Observable<Boolean> createObservable() {
            // The action runs synchronously when the observable is created, not when it is
            // subscribed to; the observable then emits a single TRUE.
            if (this.action != null) {
                this.action.run();
            }
            return Observable.just(Boolean.TRUE);
        }

        @Override
        public void onSuccess(final Object result, @NonNull final DialogHost dialogHost) {
            // The dialog is dismissed first, so the completion step runs after the progress dialog
            // is gone.
            AppUtils.Helpers.dismissDialog(dialogHost, this.dialog);
            if (this.onComplete != null) {
                this.onComplete.run();
            }
        }
    }
}
