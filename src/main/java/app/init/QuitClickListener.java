/*
 * Quit button handler for the blocked-licence dialog shown by ValidityCheckTask. It ends the
 * process with exit status 0, whichever button it is attached to.
 */
package app.init;

import android.content.DialogInterface;

import java.util.Objects;

public final class QuitClickListener implements DialogInterface.OnClickListener {
    public final PostInitTasksManager manager;

    public QuitClickListener(PostInitTasksManager postInitTasksManager) {
        this.manager = postInitTasksManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PostInitTasksManager postInitTasksManager = this.manager;
        Objects.requireNonNull(postInitTasksManager);
        System.exit(0);
        this.manager.activity.finish();
    }
}
