/*
 * Keeps the dialogs of one DialogHost so they can be hidden together, shown again or dismissed,
 * and all dismissed when the owner is destroyed. hideAll copies visible dialogs from shownDialogs
 * into hiddenDialogs, and then showHiddenDialogs or dismissHiddenDialogs empties hiddenDialogs.
 * Both sets are LinkedHashSets, so dialogs are processed in the order they were added and are
 * never stored twice in one set.
 */
package app.book.open;

import android.app.Dialog;

import app.eula.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DialogManager {
    public final Set<Dialog> hiddenDialogs = new LinkedHashSet();
    public DialogHost host;
    public final Set<Dialog> shownDialogs = new LinkedHashSet();

    public DialogManager(DialogHost host) {
        this.host = host;
    }

    public void onDestroy() {
        // Both sets are merged into one list before any dismissal, so the loop stays valid even if
        // dismissing changes either set.
        ArrayList<Dialog> dialogs = new ArrayList<>(this.shownDialogs);
        dialogs.addAll(this.hiddenDialogs);
        Iterator<Dialog> it = dialogs.iterator();
        while (it.hasNext()) {
            AppUtils.Helpers.dismissDialog(this.host, it.next());
        }
        this.shownDialogs.clear();
        this.hiddenDialogs.clear();
        // The host is null from here on, so any later show or dismiss call passes a null host to
        // the helpers.
        this.host = null;
    }

    public void hideAll() {
        Iterator it = new ArrayList(this.shownDialogs).iterator();
        while (it.hasNext()) {
            Dialog dlg = (Dialog) it.next();
            // isShowing must be read before hide, because hide makes it false. A dialog that was
            // already invisible is hidden but not recorded, so showHiddenDialogs will not bring it
            // back.
            boolean shown = dlg.isShowing();
            dlg.hide();
            // Remember the dialogs that were visible so they can be shown again
            if (shown) {
                this.hiddenDialogs.add(dlg);
            }
        }
    }

    /**
     * Dismisses the dialogs that hideAll hid, instead of showing them again.
     */
    public void dismissHiddenDialogs() {
        Iterator it = new ArrayList(this.hiddenDialogs).iterator();
        while (it.hasNext()) {
            AppUtils.Helpers.dismissDialog(this.host, (Dialog) it.next());
        }
        this.hiddenDialogs.clear();
    }

    public final void showHiddenDialogs() {
        Iterator it = new ArrayList(this.hiddenDialogs).iterator();
        while (it.hasNext()) {
            AppUtils.Helpers.showDialogOnUi(this.host, (Dialog) it.next(), false);
        }
        this.hiddenDialogs.clear();
    }
}
