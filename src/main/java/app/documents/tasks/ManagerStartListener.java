/*
 * Starts the application when an Observable built from this is subscribed. The host's context is
 * passed only if it is an Activity. Normal return completes the stream, and an exception ends it
 * with onError.
 */
package app.documents.tasks;

import app.book.open.DialogHost;

public final class ManagerStartListener implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final DialogHost dialogManager;

    public final StartupController presenter;

    public ManagerStartListener(StartupController presenter, DialogHost dialogManager) {
        this.presenter = presenter;
        this.dialogManager = dialogManager;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // Stored before startApplication runs, so startup code can already emit through the
        // presenter.
        this.presenter.emitter = emitter;
        try {
            android.content.Context context = this.dialogManager.getContext();
            this.presenter.startApplication(context instanceof android.app.Activity ? (android.app.Activity) context : null);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
