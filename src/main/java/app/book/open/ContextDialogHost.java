/*
 * Adapts a plain Context to DialogHost so that dialog helpers can work where no host keeps track
 * of dialogs. The add and remove hooks do nothing, so this host keeps no dialog list. getActivity
 * and getLoader use the context only when it is an Activity or a LifecycleProvider, and return
 * null otherwise.
 */
package app.book.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class ContextDialogHost implements DialogHost {
    public final Context context;

    public ContextDialogHost(Context context) {
        this.context = context;
    }

    /**
     * Empty, so dialogs shown through this host are never tracked and must be dismissed by whoever
     * shows them.
     */
    @Override
    public void addDialog(Dialog dialog) {
    }

    @Override
    public void removeDialog(Dialog dialog) {
    }

    @Override
    public <T> com.trello.rxlifecycle4.LifecycleTransformer<T> getLoader() {
        Context context = this.context;
        // Returns null unless the context itself implements LifecycleProvider.
        if (context instanceof com.trello.rxlifecycle4.LifecycleProvider) {
            return ((com.trello.rxlifecycle4.LifecycleProvider<?>) context).bindToLifecycle();
        }
        return null;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Activity getActivity() {
        Context context = this.context;
        // A context that is not an Activity, such as an application context, gives null here, so
        // callers must handle a missing activity.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
}
