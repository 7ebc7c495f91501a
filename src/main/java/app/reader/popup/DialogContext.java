/*
 * Holder with final references to a dialog manager, shared preferences and a FilterMarker
 * listener, so popups can receive all three as one object.
 */
package app.reader.popup;

import android.content.SharedPreferences;

import app.init.MnoDialogManagerAware;
import app.reader.request.FilterMarker;

public class DialogContext {
    public final MnoDialogManagerAware dialogManager;
    public final SharedPreferences preferences;
    public final FilterMarker listener;

    public DialogContext(MnoDialogManagerAware dialogManager, SharedPreferences preferences, FilterMarker listener) {
        this.dialogManager = dialogManager;
        this.preferences = preferences;
        this.listener = listener;
    }
}
