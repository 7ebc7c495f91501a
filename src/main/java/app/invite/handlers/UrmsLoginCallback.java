package app.invite.handlers;

import app.drm.lcp.DismissDialogRunnable;

/**
 * Runs once the URMS profile of the sign-in is created: closes the loading dialog.
 */
public final class UrmsLoginCallback implements Runnable {
    public final UrmsDrmImportHandler handler;

    public UrmsLoginCallback(UrmsDrmImportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.runOnUiThread(new DismissDialogRunnable(handler.activity, handler.dialog));
    }
}
