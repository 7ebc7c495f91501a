package app.reader.epub;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog built on another thread, on the UI thread.
 */
public final class ShowDialogTask implements Runnable {
    public final AlertDialog.Builder builder;

    public ShowDialogTask(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        this.builder.show();
    }
}
