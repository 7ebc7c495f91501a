/*
 * Describes where dialogs are shown. It supplies a context, an optional activity and an Rx
 * lifecycle transformer, plus add and remove hooks for tracking dialogs.
 */
package app.book.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public interface DialogHost {
    void addDialog(Dialog dialog);

    Activity getActivity();

    Context getContext();

    <T> com.trello.rxlifecycle4.LifecycleTransformer<T> getLoader();

    void removeDialog(Dialog dialog);
}
