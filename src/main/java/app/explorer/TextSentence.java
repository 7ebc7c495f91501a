/*
 * Refreshes the download dialog's text from the import's current state, using the host's context;
 * it does nothing while the import has no download dialog.
 */
package app.explorer;

import app.book.open.DialogHost;

/**
 * Once the downloaded file is known, the download dialog names it.
 */
public final class TextSentence implements Runnable {
    public final AbstractBookImportDialog task;
    public final DialogHost dialogHost;

    public TextSentence(AbstractBookImportDialog task, DialogHost dialogHost) {
        this.task = task;
        this.dialogHost = dialogHost;
    }

    @Override
    public void run() {
        if (task.progressDialog2 != null) {
            task.progressDialog2.setContent(task.buildDownloadMessage(dialogHost.getContext()));
        }
    }
}
